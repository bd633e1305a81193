// Stand-in for NeoForge's IClientMobEffectExtensions: per-effect client rendering hooks (defaults only).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.effect.MobEffectInstance;

public interface IClientMobEffectExtensions {
    IClientMobEffectExtensions DEFAULT = new IClientMobEffectExtensions() {
    };

    /**
     * Always gives the defaults, ignoring any extensions an effect registers in NeoForge.
     */
    static IClientMobEffectExtensions of(MobEffectInstance instance) {
        return DEFAULT;
    }

    default boolean isVisibleInInventory(MobEffectInstance instance) {
        return true;
    }

    default boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics guiGraphics, int x, int y,
            float z, float alpha) {
        return false;
    }
}
