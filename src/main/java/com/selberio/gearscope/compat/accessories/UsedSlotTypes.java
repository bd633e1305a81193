package com.selberio.gearscope.compat.accessories;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.data.AccessoriesTags;
import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.UniqueSlotHandling;
import io.wispforest.accessories.data.EntitySlotLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The slot types used by items, ignoring wildcard items: those tagged
 * {@code AccessoriesTags.ANY_TAG} and those that fit every candidate slot type. The scan over the
 * item registry is cached per entity type.
 */
final class UsedSlotTypes {

    /**
     * Keyed by entity type, so every player of one type shares a single scan until tags reload.
     */
    private static final Map<EntityType<?>, Set<String>> REGISTRY_CACHE = new ConcurrentHashMap<>();

    private UsedSlotTypes() {
    }

    /** Drops the cached registry scans; called on {@code TagsUpdatedEvent} in {@link AccessoriesCompat}. */
    static void clearCache() {
        REGISTRY_CACHE.clear();
    }

    /**
     * The names of the slot types found by the cached registry scan, plus those that fit the
     * player's inventory, equipped accessories and the given extra stacks, wildcards excluded.
     */
    static Set<String> withoutWildcards(final Player player, final Collection<ItemStack> extraUsedStacks) {
        // Candidates are recomputed on each call. The registry scan runs only on a cache miss,
        // using the candidates of the player who triggered it.
        final Set<String> candidates = candidateNames(player);
        // Copied because the cached set is immutable and shared.
        final Set<String> result = new HashSet<>(REGISTRY_CACHE.computeIfAbsent(
                player.getType(), type -> scanRegistry(player, candidates)));

        // Live stacks use getValidSlotTypes for this player, while the registry scan uses
        // getStackSlotTypes on default instances.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            addValid(player, player.getInventory().getItem(i), candidates, result);
        }

        final AccessoriesCapability capability = AccessoriesCapability.get(player);
        if (capability != null) {
            for (final SlotEntryReference reference : capability.getAllEquipped()) {
                addValid(player, reference.stack(), candidates, result);
            }
        }

        for (final ItemStack stack : extraUsedStacks) {
            addValid(player, stack, candidates, result);
        }

        return result;
    }

    /** The player's slot type names, unique slots excluded. */
    private static Set<String> candidateNames(final Player player) {
        final Set<String> candidates = new HashSet<>();
        for (final SlotType slotType : EntitySlotLoader.getEntitySlots(player).values()) {
            if (!UniqueSlotHandling.isUniqueSlot(slotType.name())) {
                candidates.add(slotType.name());
            }
        }
        return candidates;
    }

    /** The slot types the default instance of each registered item can go into, wildcards excluded. */
    private static Set<String> scanRegistry(final Player player, final Set<String> candidates) {
        final Set<String> result = new HashSet<>();
        for (final Item item : BuiltInRegistries.ITEM) {
            final ItemStack stack = item.getDefaultInstance();
            // Items whose default instance is empty cannot be placed anywhere and are skipped.
            if (stack.isEmpty()) {
                continue;
            }

            addUnlessWildcard(stack, AccessoriesAPI.getStackSlotTypes(player, stack), candidates, result);
        }

        // Stored immutable so callers sharing the cache cannot change it.
        return Set.copyOf(result);
    }

    private static void addValid(final Player player, final ItemStack stack, final Set<String> candidates, final Set<String> into) {
        if (!stack.isEmpty()) {
            addUnlessWildcard(stack, AccessoriesAPI.getValidSlotTypes(player, stack), candidates, into);
        }
    }

    private static void addUnlessWildcard(final ItemStack stack, final Collection<SlotType> validSlotTypes,
                                          final Set<String> candidates, final Set<String> into) {
        // A stack with no slot types or tagged ANY_TAG adds nothing.
        if (validSlotTypes.isEmpty() || stack.is(AccessoriesTags.ANY_TAG)) {
            return;
        }

        final Set<String> names = new HashSet<>();
        for (final SlotType slotType : validSlotTypes) {
            names.add(slotType.name());
        }

        // A stack fitting every candidate slot counts as a wildcard too.
        if (candidates.size() > 1 && names.containsAll(candidates)) {
            return;
        }
        into.addAll(names);
    }
}
