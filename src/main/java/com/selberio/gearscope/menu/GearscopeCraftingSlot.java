package com.selberio.gearscope.menu;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * Input slot of the 2x2 crafting grid.
 */
public class GearscopeCraftingSlot extends Slot {
    /**
     * Index into the 2x2 grid container, row-major: 0 and 1 on the top row, 2 and 3 on the bottom
     * row.
     */
    public GearscopeCraftingSlot(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }
}
