// Stand-in for FML's ModList: answers which mods the stand-in game was started with.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private Set<String> mods = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /** Set by the stand-in game at start. */
    public void setMods(Set<String> modIds) {
        mods = Set.copyOf(modIds);
    }
}
