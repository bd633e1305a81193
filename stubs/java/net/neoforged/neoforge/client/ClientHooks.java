// Stand-in for NeoForge's ClientHooks: the few client hooks the mod calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;

public final class ClientHooks {
    private ClientHooks() {
    }

    public static boolean shouldRenderEffect(MobEffectInstance effect) {
        return IClientMobEffectExtensions.of(effect).isVisibleInInventory(effect);
    }

    /** The stand-in has no HUD layers to resize. */
    public static void resizeGuiLayers(Minecraft minecraft, int guiScaledWidth, int guiScaledHeight) {
    }
}
