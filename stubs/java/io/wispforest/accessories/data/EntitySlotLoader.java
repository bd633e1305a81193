// Stand-in for Accessories' EntitySlotLoader: which slot types an entity has (players: all of them).
package io.wispforest.accessories.data;

import io.wispforest.accessories.api.slot.SlotType;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class EntitySlotLoader {
    private EntitySlotLoader() {
    }

    public static Map<String, SlotType> getEntitySlots(LivingEntity entity) {
        return entity instanceof Player ? SlotTypeLoader.getSlotTypes() : Map.of();
    }
}
