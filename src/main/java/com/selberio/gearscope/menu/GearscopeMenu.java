/*
 * Builds the player's character menu on both server and client: a 2x2 crafting grid with its
 * result, four armor slots, the offhand, the 36 inventory slots, then accessory slots from the
 * slot source and optional cosmetic armor mirrors, in the fixed index order the constants
 * describe. Both sides must get the same accessory specs and cosmetic flag, which fromNetwork
 * reads in the order GearscopeMenuOpener writes them; otherwise the two slot lists would not line
 * up. Grid changes flow through slotsChanged to the vanilla recipe lookup. Pickup clicks go first
 * to the registered click handlers. Shift-clicks are routed by quickMoveStack, which tries armor,
 * offhand and then accessory slots, in a reorderable order, before swapping items between
 * inventory and hotbar.
 */
package com.selberio.gearscope.menu;

import com.selberio.gearscope.core.AccessoryPlacement;
import com.selberio.gearscope.core.AccessorySlotMeta;
import com.selberio.gearscope.core.AccessorySlotPlacer;
import com.selberio.gearscope.core.AccessorySlotSource;
import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.core.GearscopeLayout;
import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.core.SlotClickHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;

public class GearscopeMenu extends AbstractContainerMenu {
    /**
     * Fixed menu indices: result 0, crafting 1-4, armor 5-8, offhand 9, main inventory 10-36 and
     * hotbar 37-45, with accessory slots starting at 46. Each END is exclusive, so CRAFT_SLOT_END
     * is 5.
     */
    public static final int RESULT_SLOT = 0;
    public static final int CRAFT_SLOT_START = 1;
    public static final int CRAFT_SLOT_COUNT = 4;
    public static final int CRAFT_SLOT_END = CRAFT_SLOT_START + CRAFT_SLOT_COUNT;
    public static final int ARMOR_SLOT_START = CRAFT_SLOT_END;
    public static final int ARMOR_SLOT_COUNT = 4;
    public static final int ARMOR_SLOT_END = ARMOR_SLOT_START + ARMOR_SLOT_COUNT;
    public static final int OFFHAND_SLOT = ARMOR_SLOT_END;
    public static final int INV_SLOT_START = OFFHAND_SLOT + 1;
    public static final int INV_SLOT_COUNT = 27;
    public static final int INV_SLOT_END = INV_SLOT_START + INV_SLOT_COUNT;
    public static final int HOTBAR_SLOT_START = INV_SLOT_END;
    public static final int HOTBAR_SLOT_COUNT = 9;
    public static final int HOTBAR_SLOT_END = HOTBAR_SLOT_START + HOTBAR_SLOT_COUNT;
    public static final int ACCESSORY_SLOT_START = HOTBAR_SLOT_END;
    // Armor slot order, top to bottom: head, chest, legs, feet.
    private static final EquipmentSlot[] ARMOR_ORDER = new EquipmentSlot[]{
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * Vanilla empty-slot icons, index-aligned with ARMOR_ORDER so that the helmet icon sits on the
     * head slot.
     */
    private static final ResourceLocation[] ARMOR_EMPTY_ICONS = new ResourceLocation[]{
            InventoryMenu.EMPTY_ARMOR_SLOT_HELMET,
            InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE,
            InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS,
            InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS
    };

    private final Player player;
    private final CraftingContainer craftSlots;
    private final ResultContainer resultSlots;
    private final List<AccessorySlotSpec> accessorySpecs;
    private final List<AccessoryEntry> accessoryEntries = new ArrayList<>();
    private final List<Slot> armorSlots = new ArrayList<>();
    private final List<Slot> cosmeticArmorSlots = new ArrayList<>();
    /**
     * Exclusive end of the accessory range. Cosmetic armor slots are added after the accessory
     * slots, so this range covers them too.
     */
    private final int accessorySlotEnd;
    // Menu slot indices of the non-cosmetic accessory slots, in quick-move order
    private int[] accessoryQuickMoveOrder;

    /** One accessory slot with its metadata and placement. */
    public record AccessoryEntry(Slot slot, AccessorySlotMeta meta, AccessoryPlacement placement) {
    }

    /**
     * Client-side factory. It reads the spec list and then the cosmetic flag, the same order in
     * which the opener writes them. Without a buffer the menu gets no accessory slots and no
     * cosmetic armor.
     */
    public static GearscopeMenu fromNetwork(int containerId, Inventory playerInventory, @Nullable RegistryFriendlyByteBuf extraData) {
        List<AccessorySlotSpec> specs = extraData != null ? AccessorySlotSpec.readList(extraData) : List.of();
        boolean cosmeticArmor = extraData != null && extraData.readBoolean();
        return new GearscopeMenu(containerId, playerInventory, specs, cosmeticArmor);
    }

    public GearscopeMenu(int containerId, Inventory playerInventory, List<AccessorySlotSpec> accessorySpecs, boolean cosmeticArmor) {
        super(GearscopeMenuTypes.CHARACTER.get(), containerId);
        this.player = playerInventory.player;
        // The grid is tied to this menu, so changes to its contents call back into slotsChanged.
        this.craftSlots = new TransientCraftingContainer(this, 2, 2);
        this.resultSlots = new ResultContainer();
        // Copied so that later changes to the caller's list cannot alter the slot set or the specs
        // returned by accessorySpecs().
        this.accessorySpecs = List.copyOf(accessorySpecs);

        GearscopeLayout layout = GearscopeLayout.current();

        this.addSlot(new GearscopeResultSlot(this.player, this.craftSlots, this.resultSlots, RESULT_SLOT, layout.resultX, layout.resultY));

        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 2; x++) {
                // Row-major grid index: x=1, y=1 gives container slot 3, which becomes menu slot
                // 4.
                int slot = x + y * 2;
                this.addSlot(new GearscopeCraftingSlot(this.craftSlots, slot, layout.craftX[x], layout.craftY[y]));
            }
        }

        for (int i = 0; i < ARMOR_ORDER.length; i++) {
            EquipmentSlot equipmentSlot = ARMOR_ORDER[i];
            // The player inventory keeps armor after its 36 main slots. HEAD has equipment index
            // 3, so it maps to container slot 39.
            int containerSlot = Inventory.INVENTORY_SIZE + equipmentSlot.getIndex();
            this.armorSlots.add(this.addSlot(new ToggleableArmorSlot(playerInventory, this.player, equipmentSlot,
                    containerSlot, layout.armorX, layout.armorY[i], ARMOR_EMPTY_ICONS[i])));
        }

        this.addSlot(new GearscopeOffhandSlot(playerInventory, layout.offhandX, layout.offhandY));

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                // Main inventory rows use container slots 9-35, and the hotbar loop below uses
                // 0-8.
                this.addSlot(new Slot(playerInventory, x + y * 9 + 9, layout.inventoryX + x * layout.slotStep, layout.inventoryRowY[y]));
            }
        }

        for (int x = 0; x < 9; x++) {
            this.addSlot(new Slot(playerInventory, x, layout.inventoryX + x * layout.slotStep, layout.hotbarY));
        }

        // Accessory slots are created by the slot source
        this.addAccessorySlots();

        // Each armor slot may get a cosmetic mirror sharing the slot position; it must exist in both
        // container and client slot creation, which is why the flag travels in the network buffer
        if (cosmeticArmor) {
            AccessorySlotSource slotSource = GearscopeServices.slotSource();

            for (int i = 0; i < ARMOR_ORDER.length; i++) {
                this.cosmeticArmorSlots.add(this.addSlot(slotSource.createCosmeticArmorSlot(
                        this.player, ARMOR_ORDER[i], layout.armorX, layout.armorY[i])));
            }
        }

        // The quick-move order starts as the non-cosmetic accessory slots in creation order, so
        // cosmetic slots never receive shift-clicked items.
        this.accessorySlotEnd = this.slots.size();
        this.accessoryQuickMoveOrder = this.accessoryEntries.stream()
                .filter(entry -> !entry.meta().cosmetic())
                .mapToInt(entry -> entry.slot().index)
                .toArray();
    }

    private void addAccessorySlots() {
        // With no specs, no accessory slots are added and accessoryEntries stays empty.
        if (this.accessorySpecs.isEmpty()) return;

        AccessorySlotSource slotSource = GearscopeServices.slotSource();

        // Only the client places the slots on screen; the server uses no placement
        AccessorySlotPlacer placer = this.player.level().isClientSide
                ? GearscopeServices.slotPlacer() : AccessorySlotPlacer.NONE;
        List<AccessoryPlacement> placements = placer.place(this.accessorySpecs);

        int placementIndex = 0;

        for (AccessorySlotSpec spec : this.accessorySpecs) {
            for (int index = 0; index < spec.size(); index++) {
                // If the placer returns fewer placements than there are slots, the remaining slots
                // fall back to UNPLACED instead of failing.
                AccessoryPlacement placement = placementIndex < placements.size()
                        ? placements.get(placementIndex) : AccessoryPlacement.UNPLACED;
                placementIndex++;

                // Each spec index gets a normal slot and then a cosmetic slot at the same
                // position, so the entries alternate. A spec of size 2 adds four slots.
                for (boolean cosmetic : new boolean[]{false, true}) {
                    AccessorySlotMeta meta = new AccessorySlotMeta(spec.slotName(), index, cosmetic, spec.groupName());
                    Slot slot = this.addSlot(slotSource.createSlot(this.player, meta, placement.x(), placement.y()));
                    this.accessoryEntries.add(new AccessoryEntry(slot, meta, placement));
                }
            }
        }
    }

    public List<AccessorySlotSpec> accessorySpecs() {
        return this.accessorySpecs;
    }

    public List<AccessoryEntry> accessoryEntries() {
        return this.accessoryEntries;
    }

    public List<Slot> armorSlots() {
        return this.armorSlots;
    }

    public List<Slot> cosmeticArmorSlots() {
        return this.cosmeticArmorSlots;
    }

    /**
     * True for accessory and cosmetic armor slots alike, since both lie between
     * ACCESSORY_SLOT_START and accessorySlotEnd.
     */
    public boolean isAccessorySlot(int index) {
        return index >= ACCESSORY_SLOT_START && index < this.accessorySlotEnd;
    }

    /**
     * Replaces the source accessory slots' quick-move order (menu slot indices). The new order is
     * only taken if it holds exactly the current indices, each once; otherwise it is ignored.
     */
    public void setAccessoryQuickMoveOrder(int[] order) {
        Set<Integer> known = new HashSet<>();

        for (int slot : this.accessoryQuickMoveOrder) {
            known.add(slot);
        }

        Set<Integer> accepted = new HashSet<>();

        // An unknown or duplicate index ends the method at once, and the size check below then
        // rejects orders that leave an index out. With a current order of {46, 48}: {48, 46} is
        // taken, {46, 46} fails on the second 46, and {46} fails the size check.
        for (int slot : order) {
            if (!known.contains(slot) || !accepted.add(slot)) {
                return;
            }
        }

        if (accepted.size() == known.size()) {
            // Cloned so that later changes to the caller's array cannot reorder quick moves.
            this.accessoryQuickMoveOrder = order.clone();
        }
    }

    /** All stacks the player currently holds while the menu is open: carried item and crafting grid input. */
    public List<ItemStack> heldStacks() {
        // GearscopeMenuOpener uses this list to check whether the accessory slots are outdated.
        // Empty stacks are left out, so an idle menu gives an empty list.
        List<ItemStack> stacks = new ArrayList<>();

        if (!this.getCarried().isEmpty()) {
            stacks.add(this.getCarried());
        }

        for (ItemStack stack : this.craftSlots.getItems()) {
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }

        return stacks;
    }

    /** Takes the crafting grid contents out without notifying the menu. */
    List<ItemStack> takeCraftingGrid() {
        // removeItemNoUpdate skips the slotsChanged callback, so the result is not recomputed
        // during a reopen. The list always has one entry per grid slot, empties included, which
        // keeps the positions for restoreCraftingGrid.
        List<ItemStack> stacks = new ArrayList<>();

        for (int i = 0; i < this.craftSlots.getContainerSize(); i++) {
            stacks.add(this.craftSlots.removeItemNoUpdate(i));
        }

        return stacks;
    }

    /** Counterpart of {@link #takeCraftingGrid()} for restoring the grid after a menu reopen. */
    void restoreCraftingGrid(List<ItemStack> stacks) {
        // Bounded by both sizes, so a list that is shorter or longer than the grid cannot go out
        // of range. setItem goes through the grid's normal update path, so the result slot is
        // computed again.
        for (int i = 0; i < stacks.size() && i < this.craftSlots.getContainerSize(); i++) {
            this.craftSlots.setItem(i, stacks.get(i));
        }
    }

    @Override
    public void slotsChanged(Container container) {
        // Vanilla's helper looks up a recipe matching the grid and sets the result slot. No
        // previous recipe is passed in as a hint.
        CraftingMenu.slotChangedCraftingGrid(this, this.player.level(), this.player, this.craftSlots, this.resultSlots, null);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The result only mirrors the grid, so it is cleared rather than handed back. Only the
        // server returns the grid items themselves to the player.
        this.resultSlots.clearContent();

        if (!player.level().isClientSide) {
            this.clearContainer(player, this.craftSlots);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no distance or block check: the menu shows only the player's own items, so it
        // stays valid while the player is alive.
        return player.isAlive();
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only plain pickup clicks on an existing slot reach the handlers; outside clicks with
        // negative ids and other click types go straight to vanilla. The first handler that
        // returns true consumes the click.
        if (clickType == ClickType.PICKUP && slotId >= 0 && slotId < this.slots.size()) {
            Slot slot = this.slots.get(slotId);

            for (SlotClickHandler handler : GearscopeServices.slotClickHandlers()) {
                if (handler.handleClick(this, slot, button, player)) {
                    return;
                }
            }
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collecting skips the crafting result and the whole accessory range, so
        // gathering a stack never pulls items from those slots.
        return slot.container != this.resultSlots && !this.isAccessorySlot(slot.index) && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem()) {
            ItemStack stackInSlot = slot.getItem();
            result = stackInSlot.copy();
            EquipmentSlot equipmentSlot = player.getEquipmentSlotForItem(stackInSlot);
            boolean fromPlayerInventory = index >= INV_SLOT_START && index < HOTBAR_SLOT_END;

            // Results go to the inventory and hotbar, scanning from the end so the hotbar fills
            // first. onQuickCraft then lets the result slot account for the crafted amount.
            if (index == RESULT_SLOT) {
                if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, HOTBAR_SLOT_END, true)) {
                    return ItemStack.EMPTY;
                }
                slot.onQuickCraft(stackInSlot, result);
            } else if (index >= CRAFT_SLOT_START && index < CRAFT_SLOT_END) {
                if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= ARMOR_SLOT_START && index < ARMOR_SLOT_END) {
                if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index != OFFHAND_SLOT && !this.isAccessorySlot(index)) {
                // An armor piece moves to its own slot only if that slot is empty. 8 minus the
                // equipment index maps FEET (0) to menu slot 8 and HEAD (3) to slot 5. If the
                // armor slot is occupied, the offhand and accessory attempts below are tried
                // instead.
                if (equipmentSlot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR && !this.slots.get(8 - equipmentSlot.getIndex()).hasItem()) {
                    int armorIndex = 8 - equipmentSlot.getIndex();
                    if (!this.moveItemStackTo(stackInSlot, armorIndex, armorIndex + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (equipmentSlot == EquipmentSlot.OFFHAND && !this.slots.get(OFFHAND_SLOT).hasItem()) {
                    if (!this.moveItemStackTo(stackInSlot, OFFHAND_SLOT, INV_SLOT_START, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!(fromPlayerInventory && this.moveToAccessorySlot(stackInSlot))) {
                    if (index >= INV_SLOT_START && index < INV_SLOT_END) {
                        if (!this.moveItemStackTo(stackInSlot, HOTBAR_SLOT_START, HOTBAR_SLOT_END, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (index >= HOTBAR_SLOT_START && index < HOTBAR_SLOT_END) {
                        if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, INV_SLOT_END, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            } else if (!this.moveItemStackTo(stackInSlot, INV_SLOT_START, HOTBAR_SLOT_END, false)) {
                return ItemStack.EMPTY;
            }

            // On an emptied slot, setByPlayer lets the slot react to the removal, with the
            // original stack as the old value.
            if (stackInSlot.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY, result);
            } else {
                slot.setChanged();
            }

            // Nothing moved, so returning EMPTY stops vanilla's shift-click loop from calling this
            // method again.
            if (stackInSlot.getCount() == result.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, stackInSlot);

            // Whatever part of the crafted stack did not fit in the inventory is dropped at the
            // player.
            if (index == RESULT_SLOT) {
                player.drop(stackInSlot, false);
            }
        }

        return result;
    }

    /** Moves the stack into the first fitting free source accessory slot, in user order. */
    private boolean moveToAccessorySlot(ItemStack stack) {
        // The first empty slot in the current order whose mayPlace accepts the stack wins. One
        // stack fills at most one accessory slot.
        for (int index : this.accessoryQuickMoveOrder) {
            Slot target = this.slots.get(index);
            if (!target.hasItem() && target.mayPlace(stack) && this.moveItemStackTo(stack, index, index + 1, false)) {
                return true;
            }
        }

        return false;
    }
}
