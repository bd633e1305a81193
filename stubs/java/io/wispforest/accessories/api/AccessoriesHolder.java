// Stand-in for Accessories' AccessoriesHolder: a player's accessory options.
package io.wispforest.accessories.api;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

public final class AccessoriesHolder {
    private boolean showUnusedSlots;

    public static Optional<AccessoriesHolder> getOptionally(LivingEntity entity) {
        return Optional.ofNullable(AccessoriesCapability.get(entity)).map(capability -> capability.holder);
    }

    public boolean showUnusedSlots() {
        return showUnusedSlots;
    }

    public AccessoriesHolder showUnusedSlots(boolean value) {
        showUnusedSlots = value;
        return this;
    }
}
