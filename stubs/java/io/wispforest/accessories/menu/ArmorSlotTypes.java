// Stand-in for Accessories' ArmorSlotTypes: the cosmetic armor slot types and their empty-slot icons.
package io.wispforest.accessories.menu;

import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.SlotTypeReference;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public final class ArmorSlotTypes {
    /** Validator id: the stack is armor for this slot type's piece (see AccessoriesAPI). */
    public static final ResourceLocation ARMOR_VALIDATOR = ResourceLocation.fromNamespaceAndPath("accessories", "armor");
    public static final Map<EquipmentSlot, ResourceLocation> TEXTURE_EMPTY_SLOTS = Map.of(
            EquipmentSlot.HEAD, ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet"),
            EquipmentSlot.CHEST, ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate"),
            EquipmentSlot.LEGS, ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings"),
            EquipmentSlot.FEET, ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots"));
    /** The live armor slot types; a test may clear them to run without cosmetic armor. */
    public static final Map<EquipmentSlot, SlotType> TYPES = new EnumMap<>(EquipmentSlot.class);

    static {
        for (EquipmentSlot slot : TEXTURE_EMPTY_SLOTS.keySet()) {
            String name = slot.name().toLowerCase(java.util.Locale.ROOT);
            TYPES.put(slot, new SlotType(name, 0, 1, Set.of(ARMOR_VALIDATOR)));
        }
    }

    private ArmorSlotTypes() {
    }

    @Nullable
    public static SlotTypeReference getReferenceFromSlot(EquipmentSlot slot) {
        SlotType type = TYPES.get(slot);
        return type == null ? null : new SlotTypeReference(type.name());
    }
}
