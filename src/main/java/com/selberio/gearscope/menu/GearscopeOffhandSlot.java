/*
 * Binds a menu slot to the player's offhand inventory index and gives it the vanilla shield
 * outline to draw while it is empty. It adds no placement or pickup rules of its own.
 */
package com.selberio.gearscope.menu;

import com.mojang.datafixers.util.Pair;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/**
 * The offhand slot (inventory slot 40), showing the shield icon while empty.
 */
public class GearscopeOffhandSlot extends Slot {
    public GearscopeOffhandSlot(Inventory inventory, int x, int y) {
        super(inventory, Inventory.SLOT_OFFHAND, x, y);
    }

    @Override
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        return Pair.of(InventoryMenu.BLOCK_ATLAS, InventoryMenu.EMPTY_ARMOR_SLOT_SHIELD);
    }
}
