package com.selberio.gearscope.client;

import com.selberio.gearscope.network.OpenGearscopePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers the keybind for opening Gearscope.
 */
public final class GearscopeKeyMappings {

    private static final String CATEGORY = "key.categories.gearscope";

    /** Unbound by default. */
    public static final KeyMapping OPEN_GEARSCOPE = new KeyMapping(
            "key.gearscope.open",
            InputConstants.UNKNOWN.getValue(),
            CATEGORY);

    private GearscopeKeyMappings() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_GEARSCOPE);
    }

    static boolean isGearscopeKey(int keyCode, int scanCode) {
        // isActiveAndMatches also checks the conflict context and modifiers, and never matches the
        // unbound default key.
        return OPEN_GEARSCOPE.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
    }

    /**
     * With {@code closeContainersWithKey} enabled, the Gearscope key closes other container screens
     * (chests, furnaces, backpacks, ...) like the vanilla inventory key does. The Gearscope screen itself and
     * the creative inventory are left alone, and so is any screen whose text field has focus.
     */
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        var screen = event.getScreen();
        // The option is checked first, so nothing else is evaluated while the option is off.
        if (!GearscopeClientConfig.CLOSE_CONTAINERS_WITH_KEY.get()) return;
        // GearscopeScreen is a container screen too, so it has to be excluded here explicitly.
        if (!(screen instanceof AbstractContainerScreen) || screen instanceof GearscopeScreen
                || screen instanceof CreativeModeInventoryScreen) return;
        // The text-focus check keeps a search box from losing the bound letter by closing its
        // screen.
        if (!isGearscopeKey(event.getKeyCode(), event.getScanCode())
                || TextInputFocus.isTextInputFocused(screen)) return;
        screen.onClose();
        // Canceled so the closed screen does not also handle the key press.
        event.setCanceled(true);
    }

    public static void handleClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Drains every click queued since the last tick. A press while some other screen is open
        // is consumed and dropped.
        while (OPEN_GEARSCOPE.consumeClick()) {
            if (mc.screen instanceof GearscopeScreen) {
                // onClose closes the menu for the server as well, and marks the close as the player's.
                if (mc.player != null) mc.screen.onClose();
            } else if (mc.screen == null) {
                // Only a request; the client opens nothing itself here.
                PacketDistributor.sendToServer(new OpenGearscopePayload());
            }
        }
    }

}
