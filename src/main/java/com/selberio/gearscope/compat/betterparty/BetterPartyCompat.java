package com.selberio.gearscope.compat.betterparty;

import com.selberio.gearscope.client.GearscopeModButtons;
import com.selberio.gearscope.client.GearscopeReturn;
import com.selberio.gearscope.client.GearscopeScreen;

import dev.betterparty.client.PartyHudSettings;
import dev.betterparty.client.PartyScreen;
import dev.betterparty.network.PartyActionPayload;
import dev.betterparty.network.PartyNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Integration with Better Party. Adds Better Party's inventory button (same icon and tooltip) to
    the Gearscope screen. Clicking it asks the server for a party sync, closes the inventory and
    opens the party screen. */
public final class BetterPartyCompat {
    /**
     * Also the texture namespace for the icon locations below.
     */
    public static final String MOD_ID = "better_party";

    // Better Party's inventory button icons, drawn from 1254px sheets.
    private static final ResourceLocation ADVENTURERS_ICON =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/gui/party_button_adventurers.png");
    private static final ResourceLocation GREEN_ICON =
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "textures/gui/party_button_green.png");
    /**
     * Both icon sheets are square, so this is passed to blit as both the texture width and the
     * texture height.
     */
    private static final int TEXTURE_SIZE = 1254;
    // Region of the sheet holding the motif: x, y, width, height.
    private static final int MOTIF_X = 270;
    private static final int MOTIF_Y = 300;
    private static final int MOTIF_WIDTH = 714;
    private static final int MOTIF_HEIGHT = 624;

    // Better Party's client screens are recognized by their package name instead of by
    // referencing PartyScreen directly.
    private static final String SCREEN_PACKAGE = "dev.betterparty.client.";

    private BetterPartyCompat() {}

    public static void initClient() {
        GearscopeModButtons.register(new PartyButton());
        // Party screens count as child screens of Gearscope.
        GearscopeReturn.registerChildScreens(BetterPartyCompat::isPartyScreen);
    }

    private static boolean isPartyScreen(Screen screen) {
        // The trailing dot also matches classes in subpackages, but not sibling packages that
        // share the prefix, such as a "clientx" package.
        return screen.getClass().getName().startsWith(SCREEN_PACKAGE);
    }

    private static final class PartyButton implements GearscopeModButtons.ModButton {
        @Override
        public boolean visible() {
            // The button follows Better Party's own setting for showing its inventory button.
            return PartyHudSettings.showInventoryButton();
        }

        @Override
        public void renderIcon(final GuiGraphics guiGraphics, final int x, final int y, final int size) {
            final ResourceLocation icon = PartyHudSettings.inventoryButtonIcon() == PartyHudSettings.InventoryButtonIcon.ADVENTURERS
                    ? ADVENTURERS_ICON : GREEN_ICON;
            // Scale the motif to the full icon width, keeping its aspect ratio, and center it vertically.
            final int iconHeight = Math.max(1, Math.round(size * (float) MOTIF_HEIGHT / MOTIF_WIDTH));
            // For size 16 the height is round(16 * 624 / 714) = 14, drawn 1 pixel down. Math.max
            // keeps at least one row at tiny sizes.
            guiGraphics.blit(icon, x, y + (size - iconHeight) / 2, size, iconHeight, MOTIF_X, MOTIF_Y, MOTIF_WIDTH, MOTIF_HEIGHT, TEXTURE_SIZE, TEXTURE_SIZE);
        }

        @Override
        public Component tooltip() {
            return Component.translatable("better_party.inventory.tooltip");
        }

        @Override
        public void onClick(final GearscopeScreen screen) {
            final Minecraft minecraft = Minecraft.getInstance();
            // Arm the return for the party screen the click leads to.
            GearscopeReturn.expect(BetterPartyCompat::isPartyScreen);
            // Close the open container before showing the party screen.
            if (minecraft.player != null) minecraft.player.closeContainer();
            // The screen opens right after this without waiting for the server's reply, so it may
            // first show stale party data.
            PartyNetwork.sendToServer(new PartyActionPayload(PartyActionPayload.Action.REQUEST_SYNC, ""));
            minecraft.setScreen(new PartyScreen());
        }
    }
}
