// Stand-in for Accessories' SlotBasedPredicate: a validator deciding whether a stack fits a slot type.
package io.wispforest.accessories.api.slot;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface SlotBasedPredicate {
    boolean isValid(LivingEntity entity, SlotType slotType, int index, ItemStack stack);
}
