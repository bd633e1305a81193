package com.selberio.gearscope.compat.sophisticatedbackpacks;

import com.selberio.gearscope.client.GearscopeReturn;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.IContextAwareContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;

/**
 * Sophisticated Backpacks integration. Opens the backpack under the mouse in the Gearscope
 * screen by sending SB's {@link BackpackOpenPayload} with the backpack's location, either on a
 * plain right-click with an empty cursor or on SB's backpack open keybind. The triggering input
 * event is cancelled when a backpack was opened.
 */
public final class SophisticatedBackpacksCompat {

    public static final String MOD_ID = "sophisticatedbackpacks";

    /**
     * Handler name sent in SB's open payload for accessory slots.
     */
    private static final String ACCESSORIES_HANDLER = "accessories";

    private SophisticatedBackpacksCompat() {}

    public static void initClient() {
        NeoForge.EVENT_BUS.addListener(SophisticatedBackpacksCompat::onMouseButtonPressed);
        NeoForge.EVENT_BUS.addListener(SophisticatedBackpacksCompat::onKeyPressed);
        // SB's screens open on top of Gearscope, so treat them as child screens.
        GearscopeReturn.registerChildScreens(SophisticatedBackpacksCompat::isSbScreen);
    }

    /**
     * Fields of SB's open payload. The identifier is empty for player-inventory slots.
     */
    private record OpenTarget(int slotIndex, String identifier, String handlerName) {}

    /**
     * Opens the hovered backpack on a plain right-click with an empty cursor, or when the pressed
     * mouse button is bound to SB's backpack open keybind.
     */
    private static void onMouseButtonPressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof GearscopeScreen screen)) return;
        // A shift-right-click, or a right-click while holding an item, keeps its normal meaning.
        boolean plainRightClick = event.getButton() == 1
                && !Screen.hasShiftDown() && screen.getMenu().getCarried().isEmpty();
        // Match the pressed mouse button against SB's open keybind.
        var key = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        // An open keybind bound to a mouse button fires here, never in onKeyPressed.
        boolean openKey = KeybindHandler.BACKPACK_OPEN_KEYBIND.isActiveAndMatches(key);
        // The event is cancelled only when a payload was sent, so a right-click on any other slot
        // still reaches the screen. With includeInventorySlots false, the keybind alone opens only
        // accessory-slot backpacks.
        if ((plainRightClick || openKey) && tryOpen(screen, plainRightClick)) event.setCanceled(true);
    }

    /** Keyboard side of SB's backpack open keybind; mouse bindings are handled above. */
    private static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof GearscopeScreen screen)) return;

        var key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        // With includeInventorySlots false, the keyboard keybind never opens backpacks in the
        // player inventory, only those in accessory slots.
        if (KeybindHandler.BACKPACK_OPEN_KEYBIND.isActiveAndMatches(key) && tryOpen(screen, false))
            event.setCanceled(true);
    }

    /**
     * Resolves the SB addressing for the backpack under the mouse and sends the open packet.
     * {@code includeInventorySlots} gates player-inventory backpacks: only the right-click path
     * opens them.
     */
    private static boolean tryOpen(GearscopeScreen screen, boolean includeInventorySlots) {
        var slot = screen.getSlotUnderMouse(); // may be null
        if (slot == null || !(slot.getItem().getItem() instanceof BackpackItem))
            return false;
        // Inventory-backed slots use the inventory mapping. Any other slot is searched among the
        // menu's accessory entries and yields empty when it isn't one.
        var target = slot.container instanceof Inventory
                ? (includeInventorySlots ? inventoryTarget(slot) : Optional.<OpenTarget>empty())
                : accessoryTarget(screen.getMenu(), slot);
        target.ifPresent(t -> PacketDistributor.sendToServer(
                new BackpackOpenPayload(t.slotIndex(), t.identifier(), t.handlerName())));
        return target.isPresent();
    }

    /** Maps a player inventory slot to SB's main, armor or offhand handler. */
    private static Optional<OpenTarget> inventoryTarget(Slot slot) {
        int index = slot.getSlotIndex();
        String handler;
        // Indices 36 and up are armor and offhand. Only offhand (40) and chest (38) map to a
        // handler; the other armor slots open nothing.
        if (index == Inventory.SLOT_OFFHAND) handler = "offhand";
        else if (index == Inventory.INVENTORY_SIZE + 2) handler = "armor"; // chest armor slot
        else if (index >= 0 && index < Inventory.INVENTORY_SIZE) handler = "main";
        else return Optional.empty();
        return Optional.of(new OpenTarget(index, "", handler));
    }

    /** Looks up the accessory slot in the menu's entries; cosmetic slots are left alone. */
    private static Optional<OpenTarget> accessoryTarget(GearscopeMenu menu, Slot slot) {
        for (GearscopeMenu.AccessoryEntry entry : menu.accessoryEntries()) {
            // Matched by identity, since each entry holds the slot object the menu shows.
            if (entry.slot() != slot) continue;
            // The payload carries the index within the slot type, not the menu slot index.
            return entry.meta().cosmetic() ? Optional.empty() :Optional.of(
                    new OpenTarget(entry.meta().index(), entry.meta().slotName(), ACCESSORIES_HANDLER));
        }
        return Optional.empty();
    }

    /** True for any Sophisticated Backpacks container screen. */
    private static boolean isSbScreen(Screen screen) {
        // Any screen whose menu implements IContextAwareContainer counts, whatever the screen
        // class.
        return screen instanceof AbstractContainerScreen<?> containerScreen
                && containerScreen.getMenu() instanceof IContextAwareContainer;
    }
}
