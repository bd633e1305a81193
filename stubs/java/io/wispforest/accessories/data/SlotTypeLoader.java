// Stand-in for Accessories' slot type data: the slot types by name, with a small default set.
package io.wispforest.accessories.data;

import io.wispforest.accessories.api.slot.SlotType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class SlotTypeLoader {
    /** The validator id checking the item tag named like the slot type (see AccessoriesAPI). */
    public static final ResourceLocation TAG_VALIDATOR = ResourceLocation.fromNamespaceAndPath("accessories", "tag");
    private static final Map<String, SlotType> TYPES = new LinkedHashMap<>();

    static {
        register("hat", 20, 1);
        register("necklace", 10, 1);
        register("ring", 0, 2);
        register("back", 10, 1);
        register("belt", 0, 1);
    }

    private SlotTypeLoader() {
    }

    /** The live slot types; tests and stand-in mods may add or remove entries. */
    public static Map<String, SlotType> getSlotTypes() {
        return TYPES;
    }

    /** Adds or replaces a slot type validated by its item tag. */
    public static SlotType register(String name, int order, int amount) {
        SlotType type = new SlotType(name, order, amount, Set.of(TAG_VALIDATOR));
        TYPES.put(name, type);
        return type;
    }
}
