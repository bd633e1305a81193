// Stand-in for Accessories' AccessoriesCapability: a player's accessory containers, one per slot type.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.api.slot.SlotTypeReference;
import io.wispforest.accessories.data.EntitySlotLoader;
import io.wispforest.accessories.menu.ArmorSlotTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> CAPABILITIES = new WeakHashMap<>();
    final AccessoriesHolder holder = new AccessoriesHolder();
    private final LivingEntity entity;
    private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

    private AccessoriesCapability(LivingEntity entity) {
        this.entity = entity;
    }

    /** Players have one (made on first use); other entities none. */
    @Nullable
    public static synchronized AccessoriesCapability get(LivingEntity entity) {
        // Only players get a capability in this stub, even when slot data names slots for another
        // entity type. In Accessories, any living entity whose type is given slot types by data
        // has one.
        return entity instanceof Player ? CAPABILITIES.computeIfAbsent(entity, AccessoriesCapability::new) : null;
    }

    public LivingEntity entity() {
        return entity;
    }

    /** The containers by slot name; slot types added to the data since get a container here. */
    public Map<String, AccessoriesContainer> getContainers() {
        List<SlotType> types = new ArrayList<>(EntitySlotLoader.getEntitySlots(entity).values());
        types.addAll(ArmorSlotTypes.TYPES.values());
        for (SlotType type : types) {
            containers.computeIfAbsent(type.name(), name -> new AccessoriesContainer(this, type));
        }
        return containers;
    }

    @Nullable
    public AccessoriesContainer getContainer(SlotTypeReference reference) {
        return getContainers().get(reference.slotName());
    }

    /** Every non-empty regular stack. */
    public List<SlotEntryReference> getAllEquipped() {
        List<SlotEntryReference> result = new ArrayList<>();
        for (AccessoriesContainer container : getContainers().values()) {
            for (int i = 0; i < container.getSize(); i++) {
                ItemStack stack = container.getAccessories().getItem(i);
                if (!stack.isEmpty()) result.add(new SlotEntryReference(stack));
            }
        }
        return result;
    }
}
