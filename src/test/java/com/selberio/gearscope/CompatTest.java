/*
 * Drives Gearscope's inventory screen in a game started with six mod ids, and checks that each
 * mod's feature still works from Gearscope's slots and buttons. Each test puts items into the
 * server player's inventory, equipment or accessory containers and opens Gearscope with
 * TestGame.open. It then sends mouse and key presses at slot centres, computed from the screen's
 * gui origin. assertOpenedThenReturns is the shared check: the mod's menu opened with the expected
 * marker in slot 0, and Escape brings back both GearscopeScreen and GearscopeMenu. Tests that
 * change static mod settings restore them in finally blocks, because static fields outlive each
 * test instance.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.compat.accessories.GearscopeAccessorySlot;
import com.selberio.gearscope.core.PlaceholderSlot;
import com.selberio.gearscope.core.GearscopeLayout;
import com.selberio.gearscope.menu.GearscopeCraftingSlot;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeOffhandSlot;
import com.selberio.gearscope.menu.GearscopeResultSlot;
import com.selberio.gearscope.menu.ToggleableArmorSlot;
import com.mojang.blaze3d.platform.InputConstants;

import cpw.mods.inventorysorter.InventorySorter;

import dev.betterparty.client.PartyHudSettings;
import dev.betterparty.client.PartyScreen;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Stream;

import me.pajic.accessorify.Accessorify;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.junit.jupiter.api.Test;
import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.content.management.client.screen.HeldShulkerBoxScreen;
import org.violetmoon.quark.content.management.inventory.HeldShulkerBoxMenu;
import org.violetmoon.quark.content.management.module.ExpandedItemInteractionsModule;

import standin.StandInGame;

/** Quark, Sophisticated Backpacks, Better Party, Accessorify and Inventory Sorter. */
class CompatTest {
    /**
     * GLFW key code for Escape, passed to game.pressKey to close whichever container screen a
     * press opened.
     */
    private static final int ESCAPE = 256;
    /**
     * As a field initializer this runs for every test instance, so each JUnit test method calls
     * TestGame.start with these mods again.
     */
    private final StandInGame game = TestGame.start("quark", "sophisticatedbackpacks", "better_party",
            "accessories", "accessorify", "inventorysorter");

    /** A container item holding one stack of the given marker item. */
    private static ItemStack filled(Item container, Item marker) {
        // The contents go into the CONTAINER data component. The single marker stack lets
        // assertOpenedThenReturns tell which container's menu opened by reading that menu's slot
        // 0.
        ItemStack stack = new ItemStack(container);
        stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(marker))));
        return stack;
    }

    private GearscopeScreen screen() {
        // The cast throws ClassCastException if another screen is showing, so helpers call this
        // only while Gearscope is open.
        return (GearscopeScreen) game.minecraft().screen;
    }

    private void press(Slot slot, int button) {
        GearscopeScreen screen = screen();
        // Slot x and y are relative to the gui origin, and the +8 reaches the centre of a 16 px
        // slot. For a slot at x = 8 with guiLeft 100, the press lands at 116.
        game.mousePress(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, button);
        game.mouseRelease(screen.getGuiLeft() + slot.x + 8, screen.getGuiTop() + slot.y + 8, button);
    }

    private Slot accessory(String slotName) {
        // Takes the first non-cosmetic entry with that slot name. orElseThrow fails the test if
        // the menu built no such accessory slot.
        return screen().getMenu().accessoryEntries().stream()
                .filter(e -> e.meta().slotName().equals(slotName) && !e.meta().cosmetic()).findFirst().orElseThrow().slot();
    }

    private void putAccessory(String slotName, ItemStack stack) {
        // Writes straight into index 0 of the server player's accessory container for that name.
        // Callers do this before TestGame.open, so the menu is built with the stack already there.
        AccessoriesCapability.get(game.serverPlayer()).getContainers().get(slotName).getAccessories().setItem(0, stack);
    }

    /** The opened menu shows the marker item, closes with Escape, and Gearscope comes back. */
    private void assertOpenedThenReturns(Class<? extends Screen> screenType, Item marker) {
        // Slot 0 is read from the server's container menu, which checks that the server opened the
        // right container and not only a client screen.
        assertInstanceOf(screenType, game.minecraft().screen);
        assertTrue(game.serverPlayer().containerMenu.getSlot(0).getItem().is(marker));
        game.pressKey(ESCAPE);
        // One tick after Escape lets the close go through before both the client screen and the
        // server menu are checked.
        game.tick();
        assertInstanceOf(GearscopeScreen.class, game.minecraft().screen);
        assertInstanceOf(GearscopeMenu.class, game.serverPlayer().containerMenu);
    }

    private boolean heard(net.minecraft.sounds.SoundEvent sound) {
        // Compares sound event identity against every sound the manager recorded as played, so a
        // play earlier in the same test also counts.
        return game.minecraft().getSoundManager().played().stream().map(SimpleSoundInstance::sound).anyMatch(h -> h.value() == sound);
    }

    @Test
    void quarkOpensASingleShulkerBoxInPlace() {
        // Slot 9 is the first main-inventory slot after the hotbar; the test expects
        // GearscopeMenu.INV_SLOT_START to show it.
        game.serverPlayer().getInventory().setItem(9, filled(Items.SHULKER_BOX, Items.STICK));
        TestGame.open(game);
        // Button 1 is the right mouse button, Quark's default button for opening a held shulker
        // box.
        press(screen().getMenu().getSlot(GearscopeMenu.INV_SLOT_START), 1);
        assertTrue(heard(SoundEvents.SHULKER_BOX_OPEN));
        assertOpenedThenReturns(HeldShulkerBoxScreen.class, Items.STICK);
    }

    /** Sets a stack and the carried stack, presses on the stack's slot; whether Quark's box menu opened. */
    private boolean quarkOpens(int inventorySlot, ItemStack stack, ItemStack carried, int button) {
        game.serverPlayer().getInventory().setItem(inventorySlot, stack);
        game.serverPlayer().containerMenu.setCarried(carried);
        // The tick brings the server-side stack and carried item to the client before the press is
        // made.
        game.tick();
        // Finds the menu slot backed by the player's inventory at that container index, so grid
        // slots and the offhand are reached the same way.
        press(screen().getMenu().slots.stream().filter(s -> s.container == game.player().getInventory()
                && s.getContainerSlot() == inventorySlot).findFirst().orElseThrow(), button);
        // Success is judged by the type of the server's menu, not by the client screen.
        boolean opened = game.serverPlayer().containerMenu instanceof HeldShulkerBoxMenu;
        // Escape is sent only when the box opened, so the next call starts from Gearscope again.
        if (opened) {
            game.pressKey(ESCAPE);
            game.tick();
        }
        // The carried stack is cleared either way, since a refused press may have picked the item
        // up or a stick was set as carried.
        game.serverPlayer().containerMenu.setCarried(ItemStack.EMPTY);
        return opened;
    }

    @Test
    void quarkOpensOnlyWithItsButtonOnASingleBoxInTheGridWithNothingCarried() {
        TestGame.open(game);
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        // Each refusal changes one condition from the opening case: two boxes in one stack, the
        // offhand slot, a carried stick, a chest instead of a box, and the left button.
        assertFalse(quarkOpens(9, box.copyWithCount(2), ItemStack.EMPTY, 1));
        assertFalse(quarkOpens(Inventory.SLOT_OFFHAND, box.copy(), ItemStack.EMPTY, 1));
        assertFalse(quarkOpens(9, box.copy(), new ItemStack(Items.STICK), 1));
        assertFalse(quarkOpens(9, new ItemStack(Items.CHEST), ItemStack.EMPTY, 1));
        assertFalse(quarkOpens(9, box.copy(), ItemStack.EMPTY, 0));

        // With inverted clicks the left button opens and the right one no longer does. Disabling
        // the module stops the left one as well.
        ExpandedItemInteractionsModule.invertClicks = true;
        try {
            assertTrue(quarkOpens(9, box.copy(), ItemStack.EMPTY, 0));
            assertFalse(quarkOpens(9, box.copy(), ItemStack.EMPTY, 1));
            Quark.ZETA.modules.setEnabled(ExpandedItemInteractionsModule.class, false);
            assertFalse(quarkOpens(9, box.copy(), ItemStack.EMPTY, 0));
        } finally {
            // Both static Quark settings are reset even if an assertion fails, because later tests
            // share them.
            ExpandedItemInteractionsModule.invertClicks = false;
            Quark.ZETA.modules.setEnabled(ExpandedItemInteractionsModule.class, true);
        }
    }

    @Test
    void backpacksOpenFromInventoryOffhandChestAndAccessorySlots() {
        Inventory inventory = game.serverPlayer().getInventory();
        // Four backpacks, each with its own marker: main inventory, offhand, armour slot 38 and
        // the accessory back slot.
        inventory.setItem(9, filled(SophisticatedBackpacks.BACKPACK.get(), Items.STICK));
        inventory.setItem(Inventory.SLOT_OFFHAND, filled(SophisticatedBackpacks.BACKPACK.get(), Items.OAK_LOG));
        inventory.setItem(38, filled(SophisticatedBackpacks.BACKPACK.get(), Items.OAK_PLANKS));
        putAccessory("back", filled(SophisticatedBackpacks.BACKPACK.get(), Items.CHEST));
        GearscopeMenu menu = TestGame.open(game).getMenu();
        press(menu.getSlot(GearscopeMenu.INV_SLOT_START), 1);
        assertOpenedThenReturns(BackpackScreen.class, Items.STICK);
        press(screen().getMenu().getSlot(GearscopeMenu.OFFHAND_SLOT), 1);
        assertOpenedThenReturns(BackpackScreen.class, Items.OAK_LOG);
        // The test expects ARMOR_SLOT_START + 1 to be the menu slot that shows inventory slot 38.
        press(screen().getMenu().getSlot(GearscopeMenu.ARMOR_SLOT_START + 1), 1);
        assertOpenedThenReturns(BackpackScreen.class, Items.OAK_PLANKS);
        press(accessory("back"), 1);
        assertOpenedThenReturns(BackpackScreen.class, Items.CHEST);

        // The open key (B) opens only accessory-slot backpacks; bound to a mouse button it works as well.
        hover(screen().getMenu().getSlot(GearscopeMenu.INV_SLOT_START));
        game.pressKey(66);
        // The inventory-slot backpack does not open, so Gearscope is still showing.
        assertInstanceOf(GearscopeScreen.class, game.minecraft().screen);
        hover(accessory("back"));
        game.pressKey(66);
        assertOpenedThenReturns(BackpackScreen.class, Items.CHEST);
        // Rebinds the open key to mouse button 2. The finally block restores key 66 so other tests
        // see the default binding.
        KeybindHandler.BACKPACK_OPEN_KEYBIND.setKey(InputConstants.Type.MOUSE.getOrCreate(2));
        try {
            press(accessory("back"), 2);
            assertOpenedThenReturns(BackpackScreen.class, Items.CHEST);
        } finally {
            KeybindHandler.BACKPACK_OPEN_KEYBIND.setKey(InputConstants.Type.KEYSYM.getOrCreate(66));
        }
    }

    private void hover(Slot slot) {
        // Hover comes from a rendered frame with the cursor at the slot's centre, not from a
        // press.
        game.renderFrame(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8);
    }

    @Test
    void betterPartyButtonShowsItsIconAndOpensThePartyScreen() {
        GearscopeLayout l = TestGame.open(game).layout();
        // Two pixels inside the layout's mod-button area, in screen coordinates.
        int x = screen().getGuiLeft() + l.modButtonsX + 2, y = screen().getGuiTop() + l.modButtonsY + 2;
        GuiGraphics frame = game.renderFrame(x, y);
        assertTrue(drew(frame, "party_button_adventurers.png"));
        assertTrue(TestGame.tooltip(frame).contains("Party"));
        PartyHudSettings.setInventoryButtonIcon(PartyHudSettings.InventoryButtonIcon.GREEN);
        // While the button is hidden, nothing with the chosen green icon is drawn.
        PartyHudSettings.setShowInventoryButton(false);
        try {
            assertFalse(drew(game.renderFrame(x, y), "party_button_green.png"));
            PartyHudSettings.setShowInventoryButton(true);
            assertTrue(drew(game.renderFrame(x, y), "party_button_green.png"));
        } finally {
            PartyHudSettings.setInventoryButtonIcon(PartyHudSettings.InventoryButtonIcon.ADVENTURERS);
            PartyHudSettings.setShowInventoryButton(true);
        }

        // After the press the server holds the plain InventoryMenu while the party screen is open;
        // Escape brings Gearscope back.
        game.mousePress(x, y, 0);
        assertInstanceOf(PartyScreen.class, game.minecraft().screen);
        assertInstanceOf(InventoryMenu.class, game.serverPlayer().containerMenu);
        assertEquals(List.of("Player"), PartyScreen.members);
        game.pressKey(ESCAPE);
        game.tick();
        assertInstanceOf(GearscopeScreen.class, game.minecraft().screen);
    }

    private static boolean drew(GuiGraphics frame, String icon) {
        // Compares the full resource location string, so both the better_party namespace and the
        // textures/gui path must match exactly.
        return frame.blits().stream().anyMatch(b -> b.texture().toString().equals("better_party:textures/gui/" + icon));
    }

    @Test
    void accessorifyOpensTheShulkerBoxAndEnderChestAccessories() {
        putAccessory("shulker", filled(Items.SHULKER_BOX, Items.STICK));
        putAccessory("back", new ItemStack(Items.ENDER_CHEST));
        // Ender chest contents come from the player's ender chest inventory, not from the
        // accessory stack itself.
        game.serverPlayer().getEnderChestInventory().setItem(0, new ItemStack(Items.OAK_LOG));
        TestGame.open(game);
        press(accessory("shulker"), 1);
        assertTrue(heard(SoundEvents.SHULKER_BOX_OPEN));
        assertOpenedThenReturns(ShulkerBoxScreen.class, Items.STICK);
        press(accessory("back"), 1);
        assertTrue(heard(SoundEvents.ENDER_CHEST_OPEN));
        // The ender chest opens as a generic ContainerScreen whose slot 0 holds the log placed
        // above.
        assertOpenedThenReturns(ContainerScreen.class, Items.OAK_LOG);

        // With Quark's inverted clicks the open button is the left one; the render toggle still wins.
        ExpandedItemInteractionsModule.invertClicks = true;
        try {
            Slot shulker = accessory("shulker");
            // Offset (15, 0) from the slot origin is where the render toggle sits, away from the
            // slot centre that the other presses use.
            game.mousePress(screen().getGuiLeft() + shulker.x + 15, screen().getGuiTop() + shulker.y, 0);
            assertInstanceOf(GearscopeScreen.class, game.minecraft().screen);
            assertFalse(AccessoriesCapability.get(game.serverPlayer()).getContainers().get("shulker").shouldRender(0));
        } finally {
            ExpandedItemInteractionsModule.invertClicks = false;
        }
    }

    @Test
    void accessorifySettingsOffKeepTheNormalClickAndAnUnreadableSettingCountsAsOn() {
        putAccessory("shulker", filled(Items.SHULKER_BOX, Items.STICK));
        putAccessory("back", new ItemStack(Items.ENDER_CHEST));
        TestGame.open(game);
        Accessorify.Config config = Accessorify.CONFIG;
        // With both settings off, a right press picks the stack up. The left press at the end of
        // the loop puts it back, so the next slot starts with nothing carried.
        config.accessorySettings.shulkerBoxAccessory.set(false);
        config.accessorySettings.enderChestAccessory.set(false);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            for (String slot : List.of("shulker", "back")) {
                press(accessory(slot), 1); // picks the item up instead
                assertFalse(screen().getMenu().getCarried().isEmpty());
                press(accessory(slot), 0);
            }

            // A null CONFIG makes the setting unreadable, and the shulker box then opens as if the
            // setting were on.
            Accessorify.CONFIG = null;
            // stderr is captured here so the warning can be counted at the end.
            System.setErr(new PrintStream(log, true));
            press(accessory("shulker"), 1);
            assertOpenedThenReturns(ShulkerBoxScreen.class, Items.STICK);
            // This second read checks that the warning is not printed again.
            press(accessory("shulker"), 1);
            assertOpenedThenReturns(ShulkerBoxScreen.class, Items.STICK);
        } finally {
            System.setErr(err);
            Accessorify.CONFIG = config;
            config.accessorySettings.shulkerBoxAccessory.set(true);
            config.accessorySettings.enderChestAccessory.set(true);
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of times the text occurs. 1 means one warning across two reads.
        assertEquals(1, log.toString().split("could not read Accessorify's shulkerBoxAccessory", -1).length - 1);
    }

    @Test
    void inventorySorterReceivesTheSixSlotClassesToBlacklist() {
        // The two lists are compared in order, so the six class names must reach the blacklist in
        // exactly this sequence.
        assertEquals(Stream.of(GearscopeResultSlot.class, GearscopeCraftingSlot.class, ToggleableArmorSlot.class,
                GearscopeOffhandSlot.class, PlaceholderSlot.class, GearscopeAccessorySlot.class).map(Class::getName).toList(),
                List.copyOf(InventorySorter.SLOT_BLACKLIST));
    }
}
