// Stand-in for Accessories' SlotGroupLoader: slot groups as data (default head, hand, body) and their lookups.
package io.wispforest.accessories.data;

import io.wispforest.accessories.api.slot.SlotGroup;
import io.wispforest.accessories.api.slot.SlotType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class SlotGroupLoader {
    private static final Map<String, SlotGroup> GROUPS = new LinkedHashMap<>();

    static {
        register("head", 30, "hat", "necklace");
        register("hand", 20, "ring");
        register("body", 10, "back", "belt");
    }

    private SlotGroupLoader() {
    }

    /** The live groups; tests and stand-in mods may add or remove entries. */
    public static Map<String, SlotGroup> getGroups() {
        return GROUPS;
    }

    public static SlotGroup register(String name, int order, String... slots) {
        SlotGroup group = new SlotGroup(name, order, List.of(slots),
                ResourceLocation.fromNamespaceAndPath("accessories", "gui/group/" + name));
        GROUPS.put(name, group);
        return group;
    }

    public static Optional<SlotGroup> getGroup(Level level, String name) {
        return Optional.ofNullable(GROUPS.get(name));
    }

    /** The entity's slot types by group; types in no group go to "unsorted". */
    public static Map<SlotGroup, List<SlotType>> getValidGroups(LivingEntity entity) {
        Map<String, SlotType> left = new LinkedHashMap<>(EntitySlotLoader.getEntitySlots(entity));
        Map<SlotGroup, List<SlotType>> result = new LinkedHashMap<>();
        for (SlotGroup group : GROUPS.values()) {
            for (String slot : group.slots()) {
                SlotType type = left.remove(slot);
                if (type != null) result.computeIfAbsent(group, g -> new ArrayList<>()).add(type);
            }
        }
        if (!left.isEmpty()) {
            SlotGroup unsorted = GROUPS.getOrDefault("unsorted", new SlotGroup("unsorted", 0, List.of(), SlotGroup.UNKNOWN));
            result.computeIfAbsent(unsorted, g -> new ArrayList<>()).addAll(left.values());
        }
        return result;
    }
}
