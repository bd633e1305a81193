package com.selberio.gearscope.core;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * An inert slot, put wherever a real slot can't be made so client and server keep the same slot
 * count. It holds nothing, takes nothing and is never shown.
 */
public class PlaceholderSlot extends Slot {
    public PlaceholderSlot(int x, int y) {
        super(new SimpleContainer(1), 0, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
