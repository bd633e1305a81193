// Stand-in for Accessories' AccessoriesContainer: one slot type's regular and cosmetic stacks and render flags.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.events.ContainersChangeCallback;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.networking.AccessoriesNetworking;
import io.wispforest.accessories.networking.client.SyncContainerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

public final class AccessoriesContainer {
    private final AccessoriesCapability capability;
    private final SlotType slotType;
    private SimpleContainer accessories = new SimpleContainer(0);
    private SimpleContainer cosmetics = new SimpleContainer(0);
    private final List<Boolean> renders = new ArrayList<>();

    AccessoriesContainer(AccessoriesCapability capability, SlotType slotType) {
        this.capability = capability;
        this.slotType = slotType;
        resize(slotType.amount());
    }

    public AccessoriesCapability capability() {
        return capability;
    }

    @Nullable
    public SlotType slotType() {
        return slotType;
    }

    public int getSize() {
        return accessories.getContainerSize();
    }

    public SimpleContainer getAccessories() {
        return accessories;
    }

    public SimpleContainer getCosmeticAccessories() {
        return cosmetics;
    }

    public boolean shouldRender(int index) {
        return index >= 0 && index < renders.size() && renders.get(index);
    }

    /** Sets the render flag; on the server the client copy follows. */
    public void setShouldRender(int index, boolean render) {
        renders.set(index, render);
        sync();
    }

    /**
     * Changes the size (as a slot modifier would): stacks past the end go back to the player's
     * inventory on the server, the client copy follows, and ContainersChangeCallback fires.
     */
    public void setSize(int size) {
        if (size == getSize()) return;
        resize(size);
        sync();
        ContainersChangeCallback.EVENT.invoker().onChange(capability.entity(), capability, Map.of(this, Boolean.TRUE));
    }

    private void resize(int size) {
        accessories = resized(accessories, size);
        cosmetics = resized(cosmetics, size);
        renders.addAll(Collections.nCopies(Math.max(0, size - renders.size()), Boolean.TRUE));
        renders.subList(size, renders.size()).clear();
    }

    private SimpleContainer resized(SimpleContainer old, int size) {
        SimpleContainer result = new SimpleContainer(size);
        for (int i = 0; i < old.getContainerSize(); i++) {
            if (i < size) {
                result.setItem(i, old.getItem(i));
            } else if (capability.entity() instanceof Player player && !player.level().isClientSide) {
                player.getInventory().placeItemBackInInventory(old.getItem(i));
            }
        }
        return result;
    }

    private void sync() {
        if (capability.entity() instanceof ServerPlayer player) {
            AccessoriesNetworking.sendToPlayer(player, new SyncContainerData(slotType.name(), List.copyOf(renders)));
        }
    }
}
