// Stand-in for Apotheosis' affix on an item: the affix and its rolled level (0 to 1).
package dev.shadowsoffire.apotheosis.affix;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

public record AffixInstance(@Nullable Affix affix, float level) {
    public boolean isValid() {
        return affix != null;
    }

    public Affix getAffix() {
        return affix;
    }

    public Component getName(boolean prefix) {
        return Component.translatable(affix.getDescriptionId(prefix));
    }
}
