/*
 * Passes the player, grid, result container, index and position unchanged to vanilla ResultSlot,
 * which handles taking crafted items and consuming grid ingredients.
 */
package com.selberio.gearscope.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;

/**
 * Result slot of the 2x2 crafting grid.
 */
public class GearscopeResultSlot extends ResultSlot {
    public GearscopeResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(player, craftSlots, container, slot, x, y);
    }
}
