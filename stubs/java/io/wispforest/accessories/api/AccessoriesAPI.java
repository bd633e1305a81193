// Stand-in for Accessories' AccessoriesAPI: validators and the slot-type queries over them.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.data.AccessoriesTags;
import io.wispforest.accessories.api.slot.SlotBasedPredicate;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.SlotTypeReference;
import io.wispforest.accessories.data.EntitySlotLoader;
import io.wispforest.accessories.data.SlotTypeLoader;
import io.wispforest.accessories.menu.ArmorSlotTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class AccessoriesAPI {
    private static final Map<ResourceLocation, SlotBasedPredicate> PREDICATES = new HashMap<>();

    static {
        // "accessories:tag": the item is in the tag named like the slot type ("ring" -> accessories:ring,
        // "mod:x" -> mod:x) or in accessories:any.
        registerPredicate(SlotTypeLoader.TAG_VALIDATOR, (entity, type, index, stack) -> {
            int colon = type.name().indexOf(':');
            ResourceLocation tag = colon < 0 ? ResourceLocation.fromNamespaceAndPath("accessories", type.name())
                    : ResourceLocation.fromNamespaceAndPath(type.name().substring(0, colon), type.name().substring(colon + 1));
            return stack.is(AccessoriesTags.ANY_TAG) || stack.is(TagKey.create(Registries.ITEM, tag));
        });
        // "accessories:armor": the item is worn in the armor piece of this cosmetic armor slot type.
        registerPredicate(ArmorSlotTypes.ARMOR_VALIDATOR, (entity, type, index, stack) -> {
            if (stack.isEmpty()) return false;
            SlotTypeReference reference = ArmorSlotTypes.getReferenceFromSlot(entity.getEquipmentSlotForItem(stack));
            return reference != null && reference.slotName().equals(type.name());
        });
    }

    private AccessoriesAPI() {
    }

    public static void registerPredicate(ResourceLocation id, SlotBasedPredicate predicate) {
        PREDICATES.put(id, predicate);
    }

    /** True when any of the validators accepts the stack. */
    public static boolean getPredicateResults(Set<ResourceLocation> validators, Level level, LivingEntity entity,
                                              SlotType slotType, int index, ItemStack stack) {
        for (ResourceLocation id : validators) {
            SlotBasedPredicate predicate = PREDICATES.get(id);
            if (predicate != null && predicate.isValid(entity, slotType, index, stack)) return true;
        }
        return false;
    }

    /** The entity's slot types whose validators accept the stack. */
    public static Collection<SlotType> getStackSlotTypes(LivingEntity entity, ItemStack stack) {
        List<SlotType> result = new ArrayList<>();
        for (SlotType type : EntitySlotLoader.getEntitySlots(entity).values()) {
            if (getPredicateResults(type.validators(), entity.level(), entity, type, 0, stack)) result.add(type);
        }
        return result;
    }

    public static Collection<SlotType> getValidSlotTypes(LivingEntity entity, ItemStack stack) {
        return getStackSlotTypes(entity, stack);
    }

    /** The slot types some registered item, or a stack in the container, can go into. */
    public static Collection<SlotType> getUsedSlotsFor(LivingEntity entity, Container container) {
        Set<SlotType> used = new LinkedHashSet<>();
        for (Item item : BuiltInRegistries.ITEM) {
            used.addAll(getStackSlotTypes(entity, item.getDefaultInstance()));
        }
        for (int i = 0; i < container.getContainerSize(); i++) {
            used.addAll(getStackSlotTypes(entity, container.getItem(i)));
        }
        return used;
    }
}
