/*
 * Hooks Quark's held-shulker-box opening into Gearscope's menu. init stores the item-opening mouse
 * button and registers openShulkerBox as a slot click handler. The handler reads that stored
 * button back, so init must run first. Each check returns false when it fails. On the server it
 * opens Quark's container; on the client it only plays the open sound.
 */
package com.selberio.gearscope.compat.quark;

import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.menu.GearscopeMenu;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.base.handler.SimilarBlockTypeHandler;
import org.violetmoon.quark.content.management.inventory.HeldShulkerBoxContainer;
import org.violetmoon.quark.content.management.module.ExpandedItemInteractionsModule;

/**
 * Registers Quark's "open held shulker box" shortcut for the Gearscope screen: right-clicking
 * (left-clicking when Quark inverts clicks) a single, unstacked shulker box in Gearscope's own
 * inventory grid opens it in place.
 */
public final class QuarkCompat {

    public static final String MOD_ID = "quark";

    private QuarkCompat() {}

    public static void init() {
        // The lambda is evaluated on each call, so a later change to invertClicks takes effect
        // without registering again.
        GearscopeServices.setOpenItemButton(() -> ExpandedItemInteractionsModule.invertClicks ? 0 : 1);
        GearscopeServices.addSlotClickHandler(QuarkCompat::openShulkerBox);
    }

    /** Opens a held shulker box from one of Gearscope's player inventory slots. */
    private static boolean openShulkerBox(AbstractContainerMenu menu, Slot slot, int button, Player player) {
        // This accepts only Gearscope's inventory and hotbar range, and only slots backed by the
        // clicking player's own inventory.
        if (!(menu instanceof GearscopeMenu)
                || slot.index < GearscopeMenu.INV_SLOT_START || slot.index >= GearscopeMenu.HOTBAR_SLOT_END
                || slot.container != player.getInventory())
            return false;
        // For example, with invertClicks off the button is 1, so a left click (0) is declined.
        if (button != GearscopeServices.openItemButton().getAsInt())
            return false;
        if (!Quark.ZETA.modules.isEnabled(ExpandedItemInteractionsModule.class)
                || !ExpandedItemInteractionsModule.enableShulkerBoxInteraction
                || !ExpandedItemInteractionsModule.allowOpeningShulkerBoxes
                || !menu.getCarried().isEmpty())
            return false;

        ItemStack stack = slot.getItem();
        if (stack.getCount() != 1 || !SimilarBlockTypeHandler.isShulkerBox(stack))
            return false;
        if (!slot.mayPickup(player))
            return false;

        // This index is within the player's inventory, not the menu's slot numbering, and is
        // written to the buffer.
        int inventorySlot = slot.getSlotIndex();
        if (player instanceof ServerPlayer serverPlayer)
            serverPlayer.openMenu(
                    new HeldShulkerBoxContainer(serverPlayer, inventorySlot), buf -> buf.writeInt(inventorySlot));
        else
            player.playSound(SoundEvents.SHULKER_BOX_OPEN, 1, 1);
        return true;
    }
}
