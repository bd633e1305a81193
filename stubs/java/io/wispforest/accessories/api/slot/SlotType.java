// Stand-in for Accessories' SlotType: a slot type's name, order, amount and validator ids.
package io.wispforest.accessories.api.slot;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record SlotType(String name, int order, int amount, Set<ResourceLocation> validators) {
    public String translation() {
        return "accessories.slot." + name.replace(':', '.');
    }
}
