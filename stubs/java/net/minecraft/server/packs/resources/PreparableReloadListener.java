// Stand-in for Minecraft's PreparableReloadListener: something the game reloads from the packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in game entry: runs the whole reload at once. */
    void reloadNow(ResourceManager manager);
}
