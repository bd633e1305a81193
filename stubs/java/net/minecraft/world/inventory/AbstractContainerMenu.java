// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, slot clicks, quick moves and syncing to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private Runnable synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        return true;
    }

    /** Set by the server player that opened this menu; broadcastChanges then sends it to the client. */
    public void setSynchronizer(Runnable synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void broadcastChanges() {
        // Sends on every call here; Minecraft compares each slot and the carried stack with the
        // copy last sent and sends only what changed.
        if (synchronizer != null) synchronizer.run();
    }

    /** Copies of the slot contents, in slot order (what the server sends). */
    public List<ItemStack> getItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : slots) items.add(slot.getItem().copy());
        return items;
    }

    /** The client's side of a sync: slot contents and the carried stack from the server. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        // stateId is ignored here; Minecraft stores it as the menu's state id.
        for (int i = 0; i < items.size() && i < slots.size(); i++) {
            slots.get(i).set(items.get(i));
        }
        this.carried = carried;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only these click types act here; dragging (QUICK_CRAFT) and the creative CLONE click,
        // which Minecraft handles, do nothing.
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            }
        } else if (slotId < 0 || slotId >= slots.size()) {
            return;
        } else if (clickType == ClickType.PICKUP) {
            pickup(slots.get(slotId), button, player);
        } else if (clickType == ClickType.QUICK_MOVE) {
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            // Repeats while the slot refills with the same item, e.g. a crafting result.
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.SWAP) {
            swap(slots.get(slotId), button, player);
        } else if (clickType == ClickType.THROW && carried.isEmpty()) {
            Slot slot = slots.get(slotId);
            if (slot.hasItem()) {
                player.drop(slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player), true);
            }
        } else if (clickType == ClickType.PICKUP_ALL) {
            pickupAll(slots.get(slotId), button, player);
        }
    }

    // Left click takes or places the whole stack, right click half of it or one item; different items swap.
    private void pickup(Slot slot, int button, Player player) {
        // Item-specific click behaviour, such as a bundle taking in the clicked stack, is skipped
        // here; Minecraft tries it before these steps.
        ItemStack there = slot.getItem();
        if (there.isEmpty()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                slot.tryRemove(button == 0 ? there.getCount() : (there.getCount() + 1) / 2, Integer.MAX_VALUE, player)
                        .ifPresent(taken -> {
                            carried = taken;
                            slot.onTake(player, taken);
                        });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(there, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack held = carried;
                    carried = there;
                    slot.setByPlayer(held);
                }
            } else if (ItemStack.isSameItemSameComponents(there, carried)) {
                slot.tryRemove(there.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                        .ifPresent(taken -> {
                            carried.grow(taken.getCount());
                            slot.onTake(player, taken);
                        });
            }
        }
        slot.setChanged();
    }

    // Number keys (0-8) swap with the hotbar, 40 with the offhand.
    private void swap(Slot slot, int button, Player player) {
        Inventory inventory = player.getInventory();
        ItemStack other = inventory.getItem(button);
        ItemStack there = slot.getItem();
        boolean take = there.isEmpty() || slot.mayPickup(player);
        boolean put = other.isEmpty() || slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other);
        // A stack over the slot's limit blocks the swap here; Minecraft moves in what fits, leaves
        // the rest in the inventory slot and adds the slot's old item to the inventory.
        if ((!there.isEmpty() || !other.isEmpty()) && take && put) {
            inventory.setItem(button, there);
            slot.setByPlayer(other, there);
            if (!there.isEmpty()) slot.onTake(player, there);
        }
    }

    // Double click: gathers matching stacks into the carried one, non-full stacks first.
    private void pickupAll(Slot clicked, int button, Player player) {
        if (carried.isEmpty() || clicked.hasItem() && clicked.mayPickup(player)) return;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < slots.size() && carried.getCount() < carried.getMaxStackSize(); n++) {
                Slot slot = slots.get(button == 0 ? n : slots.size() - 1 - n);
                ItemStack stack = slot.getItem();
                if (slot.hasItem() && ItemStack.isSameItemSameComponents(stack, carried) && slot.mayPickup(player)
                        && canTakeItemForPickAll(carried, slot) && (pass == 1 || stack.getCount() < stack.getMaxStackSize())) {
                    carried.grow(slot.safeTake(stack.getCount(), carried.getMaxStackSize() - carried.getCount(), player).getCount());
                }
            }
        }
    }

    /** Moves the stack into slots start..end-1 (backwards with reverse): first onto matching stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int n = 0; n < end - start && !stack.isEmpty() && stack.isStackable(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            ItemStack there = slot.getItem();
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(there) - there.getCount());
                if (amount > 0) {
                    there.grow(amount);
                    stack.shrink(amount);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
            Slot slot = slots.get(reverse ? end - 1 - n : start + n);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                // Goes on filling empty slots here; Minecraft fills only the first empty slot that
                // accepts the stack and leaves the rest in the stack.
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }

    /** Gives the container's items back to the player (dropped if the player is dead). */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            returnToPlayer(player, container.removeItemNoUpdate(i));
        }
    }

    /** The menu closes: on the server the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!player.level().isClientSide && !carried.isEmpty()) {
            returnToPlayer(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    private static void returnToPlayer(Player player, ItemStack stack) {
        if (player.isAlive()) {
            player.getInventory().placeItemBackInInventory(stack);
        } else {
            player.drop(stack, false);
        }
    }
}
