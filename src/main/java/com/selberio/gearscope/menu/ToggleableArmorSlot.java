/*
 * Wraps one of the player's armor inventory indices as a single-item slot that takes only stacks
 * the player would equip in its equipment slot, and draws the given empty icon from the block
 * atlas. It counts as active only while a visibility supplier, installed through the
 * ToggleableSlot hook, says so. Until the hook is called it is always active.
 */
package com.selberio.gearscope.menu;

import com.selberio.gearscope.core.ToggleableSlot;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * An armor slot that takes one piece for its equipment slot. The screen hides it while the
 * cosmetic armor slots at the same position are shown.
 */
public class ToggleableArmorSlot extends Slot implements ToggleableSlot {
    private final Player player;
    private final EquipmentSlot equipmentSlot;
    private final ResourceLocation emptyIcon;
    /**
     * Starts as always visible, so the slot works even if no screen installs a supplier. isActive
     * reads it on every call, so the answer can change without touching the slot again.
     */
    private BooleanSupplier visibility = () -> true;

    public ToggleableArmorSlot(Inventory inventory, Player player, EquipmentSlot equipmentSlot, int containerSlot, int x, int y, ResourceLocation emptyIcon) {
        super(inventory, containerSlot, x, y);
        this.player = player;
        this.equipmentSlot = equipmentSlot;
        this.emptyIcon = emptyIcon;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Asks the player where the stack would be equipped, so the check follows the player's own
        // equipment rules and not a test on the item's class.
        return this.player.getEquipmentSlotForItem(stack) == this.equipmentSlot;
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return Pair.of(InventoryMenu.BLOCK_ATLAS, this.emptyIcon);
    }

    @Override
    public boolean isActive() {
        return this.visibility.getAsBoolean();
    }

    @Override
    public void gearscope$setVisibility(BooleanSupplier isVisible) {
        this.visibility = isVisible;
    }

    @Override
    public boolean gearscope$isCosmetic() {
        return false;
    }

    @Override
    public List<Component> gearscope$emptySlotTooltip() {
        // An empty list means an empty armor slot shows no tooltip lines.
        return List.of();
    }
}
