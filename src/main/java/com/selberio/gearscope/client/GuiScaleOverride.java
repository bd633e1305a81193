package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Lowers the GUI scale while the Gearscope screen is open - without ever touching the saved scale option.
 *
 * <p>The override is applied with {@link #apply} and undone with {@link #restore}, at the latest once the
 * Gearscope screen is no longer open.</p>
 */
public final class GuiScaleOverride {

    /**
     * True only while the applied scale differs from the player's; restore() does nothing
     * otherwise.
     */
    private static boolean active;
    /**
     * Static, so the warning is logged at most once per client session.
     */
    private static boolean warnedTooSmall;

    private GuiScaleOverride() {
    }

    /**
     * Applies the fitting GUI scale for a screen of {@code requiredWidth}x{@code requiredHeight} GUI pixels.
     * Without auto scale only the player's scale is used, even if the screen does not fit.
     */
    public static void apply(Minecraft mc, int requiredWidth, int requiredHeight) {
        Window window = mc.getWindow();
        int playerScale = playerScale(mc);
        int target = playerScale;
        if (GearscopeClientConfig.AUTO_SCALE.get()) {
            // Steps down one scale at a time and stops at 1, so target never drops below 1 even if
            // nothing fits.
            while (target > 1 && !fits(window, target, requiredWidth, requiredHeight)) {
                target--;
            }
        }
        // Checked again because the loop can stop at scale 1 without a fit, and it is skipped
        // entirely when auto scale is off.
        if (!fits(window, target, requiredWidth, requiredHeight) && !warnedTooSmall) {
            warnedTooSmall = true;
            Gearscope.LOGGER.warn(
                    "Gearscope screen ({}x{}) does not fit the window ({}x{} pixels) even at GUI scale {}{}; "
                            + "it is shown centered and cut off.",
                    requiredWidth, requiredHeight, window.getWidth(), window.getHeight(), target,
                    GearscopeClientConfig.AUTO_SCALE.get() ? "" : " (autoScale is off)");
        }
        // Skipped when the window already has the target scale, which avoids a needless resize of
        // the GUI layers.
        if (window.getGuiScale() != target) {
            setScale(mc, target);
        }
        // If the target is back at the player's scale, the setScale above has already undone any
        // earlier override, so nothing is left to restore.
        active = target != playerScale;
    }

    /** Restores the player's GUI scale, if an override is active. */
    public static void restore(Minecraft mc) {
        if (!active) {
            return;
        }
        active = false;
        setScale(mc, playerScale(mc));
    }

    /** Safety net: an override must never outlive the Gearscope screen. */
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (active && !(mc.screen instanceof GearscopeScreen)) {
            restore(mc);
        }
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        restore(Minecraft.getInstance());
    }

    /** The GUI scale the player selected (or vanilla's auto scale for {@code 0}). */
    private static int playerScale(Minecraft mc) {
        // Computed fresh each time, so it follows changes the player made to the option while an
        // override was active.
        return mc.getWindow().calculateScale(mc.options.guiScale().get(), mc.isEnforceUnicode());
    }

    private static void setScale(Minecraft mc, int guiScale) {
        Window window = mc.getWindow();
        window.setGuiScale(guiScale);
        // Passes the new scaled size on to the GUI layers.
        ClientHooks.resizeGuiLayers(mc, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Whether the requested screen size fits the window at GUI scale {@code scale}. */
    private static boolean fits(Window window, int scale, int requiredWidth, int requiredHeight) {
        // Both axes must fit; for example, 854x480 at scale 2 gives 427x240.
        return guiSize(window.getWidth(), scale) >= requiredWidth
                && guiSize(window.getHeight(), scale) >= requiredHeight;
    }

    /** The GUI size for a framebuffer size at the given scale, rounded up. */
    private static int guiSize(int framebufferSize, int guiScale) {
        int exact = framebufferSize / guiScale;
        // Rounds up: 1366 px at scale 3 is 455.33, so the result is 456.
        return framebufferSize / (double) guiScale > exact ? exact + 1 : exact;
    }

}
