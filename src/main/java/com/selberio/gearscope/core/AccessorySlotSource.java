package com.selberio.gearscope.core;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Loader-specific access to the player's accessory slots.
 */
public interface AccessorySlotSource {

    /** Accessory source for when no accessories are available. */
    AccessorySlotSource EMPTY = new AccessorySlotSource() {
        // With no accessories, no specs are collected.
        @Override public List<AccessorySlotSpec> collectSpecs(Player player, Collection<ItemStack> extraUsedStacks) {
            return List.of();
        }
        // The empty spec list always matches, so it never goes stale.
        @Override public boolean isOutdated(Player player, List<AccessorySlotSpec> specs, Collection<ItemStack> extraUsedStacks) {
            return false;
        }
        // A placeholder is returned instead of null, so callers always get a Slot at the requested
        // position.
        @Override public Slot createSlot(Player player, AccessorySlotMeta meta, int x, int y) {
            return placeholderSlot(x, y);
        }
        @Override public boolean supportsCosmeticArmor(Player player) {
            return false;
        }
        // supportsCosmeticArmor is false here. A placeholder is still returned rather than null.
        @Override public Slot createCosmeticArmorSlot(Player player, EquipmentSlot slot, int x, int y) {
            return placeholderSlot(x, y);
        }
        @Override @Nullable public ResourceLocation groupIcon(Level level, String groupName) {
            return null;
        }
        // The group name itself serves as the key. A key with no translation is shown as the raw
        // name.
        @Override public String groupTranslationKey(Level level, String groupName) {
            return groupName;
        }
        @Override public List<EquippedAccessory> equippedAccessories(Player player) {
            return List.of();
        }
    };

    /** One filled accessory slot: the slot's translation key and its stack. */
    record EquippedAccessory(String slotTranslationKey, ItemStack stack) {}

    /**
     * Specs of the player's accessory slots.
     * @param extraUsedStacks additional accessory stacks to take into account when collecting specs
     */
    List<AccessorySlotSpec> collectSpecs(Player player, Collection<ItemStack> extraUsedStacks);

    /** True when the given specs no longer match the player's accessory slots. */
    boolean isOutdated(Player player, List<AccessorySlotSpec> specs, Collection<ItemStack> extraUsedStacks);

    /** Creates the slot for the given accessory slot at the given position. */
    Slot createSlot(Player player, AccessorySlotMeta meta, int x, int y);

    /** True when the loader has dedicated cosmetic armor slots. */
    boolean supportsCosmeticArmor(Player player);

    /** Creates a cosmetic armor slot for the given equipment slot. */
    Slot createCosmeticArmorSlot(Player player, EquipmentSlot slot, int x, int y);

    /** Icon of the slot group, or null if there is none. */
    @Nullable ResourceLocation groupIcon(Level level, String groupName);

    /** Title translation key of the slot group. */
    String groupTranslationKey(Level level, String groupName);

    /** Every filled accessory slot of the player. */
    List<EquippedAccessory> equippedAccessories(Player player);

    /** A placeholder slot at the given position. */
    static Slot placeholderSlot(int x, int y) {
        // Each call builds a new placeholder, so no two positions share a slot object.
        return new PlaceholderSlot(x, y);
    }
}
