// Stand-in for Accessories' AccessoriesBasedSlot: a menu slot over an accessory container that takes what its slot type allows.
package io.wispforest.accessories.api.menu;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;

import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AccessoriesBasedSlot extends Slot {
    public final AccessoriesContainer accessoriesContainer;
    public final LivingEntity entity;

    public AccessoriesBasedSlot(AccessoriesContainer accessoriesContainer, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.accessoriesContainer = accessoriesContainer;
        this.entity = accessoriesContainer.capability().entity();
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        SlotType type = accessoriesContainer.slotType();
        return type != null && AccessoriesAPI.getPredicateResults(type.validators(), entity.level(), entity, type, getContainerSlot(), stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
