// Stand-in for Accessories' SlotGroup: a group's name, order, slot type names and icon.
package io.wispforest.accessories.api.slot;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record SlotGroup(String name, int order, List<String> slots, ResourceLocation icon) {
    public static final ResourceLocation UNKNOWN = ResourceLocation.fromNamespaceAndPath("accessories", "gui/group/unknown");

    public String translation() {
        return "accessories.slot_group." + name;
    }
}
