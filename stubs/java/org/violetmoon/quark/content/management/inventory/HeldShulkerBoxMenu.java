// Stand-in for Quark's HeldShulkerBoxMenu: the 27 stacks of a shulker box held in the inventory, plus the inventory.
package org.violetmoon.quark.content.management.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.base.handler.SimilarBlockTypeHandler;

import standin.ItemBackedContainer;

public class HeldShulkerBoxMenu extends AbstractContainerMenu {
    private final int blockedSlot;

    public static HeldShulkerBoxMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        return new HeldShulkerBoxMenu(containerId, inventory, buf.readInt());
    }

    public HeldShulkerBoxMenu(int containerId, Inventory inventory, int blockedSlot) {
        super(Quark.HELD_SHULKER_BOX.get(), containerId);
        this.blockedSlot = blockedSlot;
        ItemBackedContainer contents = new ItemBackedContainer(inventory.getItem(blockedSlot));
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(contents, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return !SimilarBlockTypeHandler.isShulkerBox(stack);
                }
            });
        }
        for (int i = 0; i < 36; i++) {
            // Rows 9-35, then the hotbar 0-8; the box itself stays put.
            int index = i < 27 ? i + 9 : i - 27;
            addSlot(new Slot(inventory, index, 8 + i % 9 * 18, i < 27 ? 84 + i / 9 * 18 : 142) {
                @Override
                public boolean mayPickup(Player player) {
                    return getContainerSlot() != blockedSlot;
                }
            });
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 27 ? moveItemStackTo(stack, 27, 63, true)
                : !SimilarBlockTypeHandler.isShulkerBox(stack) && moveItemStackTo(stack, 0, 27, false);
        if (!moved) return ItemStack.EMPTY;
        slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return SimilarBlockTypeHandler.isShulkerBox(player.getInventory().getItem(blockedSlot));
    }
}
