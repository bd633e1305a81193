// Stand-in for Accessories' SlotEntryReference: an equipped accessory stack.
package io.wispforest.accessories.api.slot;

import net.minecraft.world.item.ItemStack;

public record SlotEntryReference(ItemStack stack) {
}
