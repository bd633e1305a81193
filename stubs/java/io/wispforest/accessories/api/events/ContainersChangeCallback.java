// Stand-in for Accessories' ContainersChangeCallback: fired with each changed container (TRUE when its size changed).
package io.wispforest.accessories.api.events;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.LivingEntity;

public interface ContainersChangeCallback {
    Event EVENT = new Event();

    void onChange(LivingEntity entity, AccessoriesCapability capability, Map<AccessoriesContainer, Boolean> changedContainers);

    final class Event {
        private final List<ContainersChangeCallback> listeners = new CopyOnWriteArrayList<>();

        public void register(ContainersChangeCallback listener) {
            listeners.add(listener);
        }

        public ContainersChangeCallback invoker() {
            return (entity, capability, changed) -> listeners.forEach(l -> l.onChange(entity, capability, changed));
        }
    }
}
