// Stand-in for Sophisticated Backpacks' BackpackContainer: a backpack's 27 stacks plus the player inventory.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

import standin.ItemBackedContainer;

public class BackpackContainer extends AbstractContainerMenu implements IContextAwareContainer {
    private final ItemStack backpack;

    public static BackpackContainer fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buf) {
        return new BackpackContainer(containerId, inventory, buf.readUtf(), buf.readUtf(), buf.readVarInt());
    }

    /** handlerName "main", "offhand" or "armor": slotIndex in the player inventory; "accessories": identifier is the slot type. */
    public BackpackContainer(int containerId, Inventory inventory, String handlerName, String identifier, int slotIndex) {
        super(SophisticatedBackpacks.BACKPACK_MENU.get(), containerId);
        this.backpack = find(inventory.player, handlerName, identifier, slotIndex);
        ItemBackedContainer contents = new ItemBackedContainer(backpack);
        // Every backpack gets exactly 27 storage slots here and no upgrade slots; in Sophisticated
        // Backpacks the storage size depends on the backpack tier, and the menu also holds upgrade
        // slots.
        for (int i = 0; i < 27; i++) {
            addSlot(new Slot(contents, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return !(stack.getItem() instanceof BackpackItem);
                }
            });
        }
        for (int i = 0; i < 36; i++) {
            int index = i < 27 ? i + 9 : i - 27;
            addSlot(new Slot(inventory, index, 8 + i % 9 * 18, i < 27 ? 84 + i / 9 * 18 : 142) {
                @Override
                public boolean mayPickup(Player player) {
                    return getItem() != backpack;
                }
            });
        }
    }

    /** The stack the open payload names; empty when there is none. */
    public static ItemStack find(Player player, String handlerName, String identifier, int slotIndex) {
        if (handlerName.equals("accessories")) {
            AccessoriesCapability capability = AccessoriesCapability.get(player);
            AccessoriesContainer container = capability == null ? null : capability.getContainers().get(identifier);
            return container != null ? container.getAccessories().getItem(slotIndex) : ItemStack.EMPTY;
        }
        boolean valid = switch (handlerName) {
            case "main" -> slotIndex >= 0 && slotIndex < Inventory.INVENTORY_SIZE;
            case "offhand" -> slotIndex == Inventory.SLOT_OFFHAND;
            case "armor" -> slotIndex >= Inventory.INVENTORY_SIZE && slotIndex < Inventory.SLOT_OFFHAND;
            default -> false;
        };
        return valid ? player.getInventory().getItem(slotIndex) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 27 ? moveItemStackTo(stack, 27, 63, true)
                : !(stack.getItem() instanceof BackpackItem) && moveItemStackTo(stack, 0, 27, false);
        if (!moved) return ItemStack.EMPTY;
        slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return backpack.getItem() instanceof BackpackItem;
    }
}
