/*
 * Adapts Accessories' per-player capability to the slot-source contract. collectSpecs walks the
 * player's valid slot groups in a fixed order and turns each usable container into a spec.
 * isOutdated checks a cached spec list against the live containers and a fresh collectSpecs
 * result. createSlot and createCosmeticArmorSlot then build slots for those specs. Accessories'
 * armor slot types back a cosmetic armor section, and any runtime or linkage failure while
 * touching them sets a shared volatile flag that turns that section off for the rest of this
 * instance's life.
 */
package com.selberio.gearscope.compat.accessories;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.GearscopeCommonConfig;
import com.selberio.gearscope.core.AccessorySlotMeta;
import com.selberio.gearscope.core.AccessorySlotSource;
import com.selberio.gearscope.core.AccessorySlotSpec;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.AccessoriesHolder;
import io.wispforest.accessories.api.slot.SlotGroup;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.SlotTypeReference;
import io.wispforest.accessories.api.slot.UniqueSlotHandling;
import io.wispforest.accessories.data.SlotGroupLoader;
import io.wispforest.accessories.menu.ArmorSlotTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The {@link AccessorySlotSource} over Accessories' capability system: accessory slots plus
 * Accessories' own armor slots as the cosmetic section.
 */
final class AccessoriesSlotSource implements AccessorySlotSource {

    /** The armor pieces, head to feet. */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /** "unsorted" sorts last, then higher order first, then by name. */
    private static final Comparator<SlotGroup> GROUP_ORDER =
            Comparator.<SlotGroup, Boolean>comparing(group -> "unsorted".equals(group.name()))
                    .thenComparing(Comparator.comparingInt(SlotGroup::order).reversed())
                    .thenComparing(SlotGroup::name);

    /** Higher order first, then by name. */
    private static final Comparator<SlotType> SLOT_ORDER =
            Comparator.<SlotType>comparingInt(SlotType::order).reversed()
                    .thenComparing(SlotType::name);

    /**
     * Set once Accessories' armor slot types turn out to be unusable; the cosmetic section is then
     * left out.
     */
    private volatile boolean cosmeticArmorDisabled;

    /**
     * Builds specs group by group, so the output follows GROUP_ORDER and then SLOT_ORDER. A slot
     * type listed under several groups is emitted only under the first group reached, because seen
     * records its name. Example: groups "unsorted" (order 0), "ring" (order 5) and "charm" (order
     * 5) sort as charm, ring, unsorted. Unsorted goes last, equal orders fall back to name order.
     */
    @Override
    public List<AccessorySlotSpec> collectSpecs(final Player player, final Collection<ItemStack> extraUsedStacks) {
        final AccessoriesCapability capability = AccessoriesCapability.get(player);
        // Without a capability there are no containers to show, so nothing is offered.
        if (capability == null) {
            return List.of();
        }

        final Map<String, AccessoriesContainer> containers = capability.getContainers();
        // A player without a holder gets unused slots hidden.
        final boolean showUnusedSlots = AccessoriesHolder.getOptionally(player)
                .map(AccessoriesHolder::showUnusedSlots)
                .orElse(false);

        // usedNames stays null when unused slots are shown, which switches off the emptiness
        // filter further down.
        final Set<String> usedNames = showUnusedSlots ? null : usedSlotNames(player, extraUsedStacks);

        final List<Map.Entry<SlotGroup, List<SlotType>>> groups =
                new ArrayList<>(SlotGroupLoader.getValidGroups(player).entrySet());
        groups.sort(Map.Entry.comparingByKey(GROUP_ORDER));

        final List<AccessorySlotSpec> specs = new ArrayList<>();
        final Set<String> seen = new HashSet<>();

        for (final Map.Entry<SlotGroup, List<SlotType>> group : groups) {
            final List<SlotType> slotTypes = new ArrayList<>(group.getValue());
            slotTypes.sort(SLOT_ORDER);

            for (final SlotType slotType : slotTypes) {
                final String name = slotType.name();
                // seen.add runs before the unique check, so a unique slot's name is still recorded
                // and skipped again in later groups.
                if (!seen.add(name) || UniqueSlotHandling.isUniqueSlot(name)) {
                    continue;
                }

                final AccessoriesContainer container = containers.get(name);
                // A container with no slot type or no capacity yields no spec, so no zero-size
                // spec comes from here.
                if (container == null || container.slotType() == null || container.getSize() <= 0) {
                    continue;
                }

                // While unused slots are hidden, a slot still stays if any relevant item can use
                // it or it already holds a regular or cosmetic stack.
                if (usedNames != null && !usedNames.contains(name) && isEmpty(container)) {
                    continue;
                }

                // The spec records the container's full size and the name of the group it was
                // first found in.
                specs.add(new AccessorySlotSpec(name, container.getSize(), group.getKey().name()));
            }
        }

        return specs;
    }

    /**
     * Works in two passes. The first cheaply catches a cached spec whose container vanished or
     * changed size. The second rebuilds the specs and reports true if any expected spec is absent
     * from current.
     */
    @Override
    public boolean isOutdated(final Player player, final List<AccessorySlotSpec> current, final Collection<ItemStack> extraUsedStacks) {
        final AccessoriesCapability capability = AccessoriesCapability.get(player);
        if (capability == null) {
            // With no capability, collectSpecs would return nothing, so only a non-empty cached
            // list counts as outdated.
            return !current.isEmpty();
        }

        // A size change leaves the slot names unchanged, so compare the cached sizes against the
        // capability.
        final Map<String, AccessoriesContainer> containers = capability.getContainers();
        for (final AccessorySlotSpec spec : current) {
            final AccessoriesContainer container = containers.get(spec.slotName());
            // Example: a cached "ring" spec of size 2 against a container now sized 3 returns true
            // without rebuilding anything.
            if (container == null || container.getSize() != spec.size()) {
                return true;
            }
        }

        // Membership relies on AccessorySlotSpec's equals and hashCode.
        final Set<AccessorySlotSpec> currentSpecs = new HashSet<>(current);
        // The fresh list goes through AccessorySlotSpec.capped before it is compared.
        final List<AccessorySlotSpec> expected = AccessorySlotSpec.capped(collectSpecs(player, extraUsedStacks));
        for (final AccessorySlotSpec spec : expected) {
            if (!currentSpecs.contains(spec)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The container is looked up by the meta's slot name each time a slot is built. A missing
     * capability, container or slot type gives a placeholder at the same coordinates.
     */
    @Override
    public Slot createSlot(final Player player, final AccessorySlotMeta meta, final int x, final int y) {
        final AccessoriesCapability capability = AccessoriesCapability.get(player);
        final AccessoriesContainer container = capability != null
                ? capability.getContainers().get(meta.slotName())
                : null;

        if (container == null || container.slotType() == null) {
            return AccessorySlotSource.placeholderSlot(x, y);
        }

        // meta.cosmetic selects the container's cosmetic or regular stacks, and meta.index picks
        // the stack within them.
        return new GearscopeAccessorySlot(container, meta.cosmetic(), meta.index(), x, y);
    }

    /**
     * All four armor pieces must resolve to a usable container; one missing piece hides the whole
     * section.
     */
    @Override
    public boolean supportsCosmeticArmor(final Player player) {
        if (cosmeticArmorDisabled) {
            return false;
        }

        // Every piece needs its own container.
        for (final EquipmentSlot equipmentSlot : ARMOR_SLOTS) {
            if (cosmeticArmorContainer(player, equipmentSlot) == null) {
                return false;
            }
        }

        // The lookups above may have disabled cosmetic armor.
        return !cosmeticArmorDisabled;
    }

    /**
     * Cosmetic armor slots always use index 0 of the piece's cosmetic stacks and show that piece's
     * empty-slot texture from ArmorSlotTypes. A failure while reading the texture or building the
     * slot disables the section and leaves a placeholder.
     */
    @Override
    public Slot createCosmeticArmorSlot(final Player player, final EquipmentSlot equipmentSlot, final int x, final int y) {
        final AccessoriesContainer container = cosmeticArmorContainer(player, equipmentSlot);
        if (container == null) {
            return AccessorySlotSource.placeholderSlot(x, y);
        }

        try {
            final ResourceLocation emptyIcon = ArmorSlotTypes.TEXTURE_EMPTY_SLOTS.get(equipmentSlot);
            return new GearscopeAccessorySlot(container, true, 0, x, y, emptyIcon);
        } catch (final RuntimeException | LinkageError e) {
            disableCosmeticArmor(e);
            return AccessorySlotSource.placeholderSlot(x, y);
        }
    }

    /**
     * Returns null once the section is disabled, when no reference or capability exists, or when
     * the container lacks a slot type or capacity. RuntimeException and LinkageError are both
     * caught, so a failing Accessories call disables the section instead of propagating.
     */
    @Nullable
    private AccessoriesContainer cosmeticArmorContainer(final Player player, final EquipmentSlot equipmentSlot) {
        if (cosmeticArmorDisabled) {
            return null;
        }

        try {
            final SlotTypeReference reference = ArmorSlotTypes.getReferenceFromSlot(equipmentSlot);
            final AccessoriesCapability capability = AccessoriesCapability.get(player);
            if (reference == null || capability == null) {
                return null;
            }

            final AccessoriesContainer container = capability.getContainer(reference);
            return container != null && container.slotType() != null && container.getSize() > 0 ? container : null;
        } catch (final RuntimeException | LinkageError e) {
            disableCosmeticArmor(e);
            return null;
        }
    }

    /**
     * The check before setting limits the error log to the first switch into the disabled state.
     */
    private void disableCosmeticArmor(final Throwable error) {
        if (!cosmeticArmorDisabled) {
            cosmeticArmorDisabled = true;
            Gearscope.LOGGER.error(
                    "Gearscope: cosmetic armor slots disabled, Accessories' armor slot types are not usable", error);
        }
    }

    @Override
    @Nullable
    public ResourceLocation groupIcon(final Level level, final String groupName) {
        // A group name the loader does not know falls back to SlotGroup.UNKNOWN.
        return SlotGroupLoader.getGroup(level, groupName).map(SlotGroup::icon).orElse(SlotGroup.UNKNOWN);
    }

    @Override
    public String groupTranslationKey(final Level level, final String groupName) {
        // An unknown group's raw name is returned in place of a translation key.
        return SlotGroupLoader.getGroup(level, groupName)
                .map(SlotGroup::translation)
                .orElse(groupName);
    }

    /**
     * Lists every non-empty regular stack across all containers; cosmetic stacks are not included.
     * Each entry is labelled with its slot type's translation key, or with the container's map key
     * when the slot type is null.
     */
    @Override
    public List<EquippedAccessory> equippedAccessories(final Player player) {
        final AccessoriesCapability capability = AccessoriesCapability.get(player);
        if (capability == null) {
            return List.of();
        }

        final List<Map.Entry<String, AccessoriesContainer>> containers =
                new ArrayList<>(capability.getContainers().entrySet());
        // Sorting by name puts "necklace" entries before "ring" entries, whatever the map's
        // iteration order.
        containers.sort(Map.Entry.comparingByKey()); // stable order, not map order

        final List<EquippedAccessory> result = new ArrayList<>();
        for (final Map.Entry<String, AccessoriesContainer> entry : containers) {
            final AccessoriesContainer container = entry.getValue();

            final SlotType slotType = container.slotType();
            final String translationKey = slotType != null ? slotType.translation() : entry.getKey();

            for (int i = 0; i < container.getAccessories().getContainerSize(); i++) {
                final ItemStack stack = container.getAccessories().getItem(i);
                if (!stack.isEmpty()) {
                    result.add(new EquippedAccessory(translationKey, stack));
                }
            }
        }

        return result;
    }

    /**
     * Counts as empty only when both the regular and the cosmetic stacks are empty.
     */
    private static boolean isEmpty(final AccessoriesContainer container) {
        return container.getAccessories().isEmpty() && container.getCosmeticAccessories().isEmpty();
    }

    /**
     * The config picks one of two strategies. One is the wildcard-ignoring scan in UsedSlotTypes.
     * The other is Accessories' used slots for the inventory plus the valid slot types of each
     * extra stack.
     */
    private static Set<String> usedSlotNames(final Player player, final Collection<ItemStack> extraUsedStacks) {
        if (GearscopeCommonConfig.IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS.get()) {
            return UsedSlotTypes.withoutWildcards(player, extraUsedStacks);
        }

        final Set<String> result = new HashSet<>();
        for (final SlotType slotType : AccessoriesAPI.getUsedSlotsFor(player, player.getInventory())) {
            result.add(slotType.name());
        }

        for (final ItemStack stack : extraUsedStacks) {
            for (final SlotType slotType : AccessoriesAPI.getValidSlotTypes(player, stack)) {
                result.add(slotType.name());
            }
        }

        return result;
    }
}
