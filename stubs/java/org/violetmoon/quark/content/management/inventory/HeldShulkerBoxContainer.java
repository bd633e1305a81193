// Stand-in for Quark's HeldShulkerBoxContainer: opens the shulker box in a player inventory slot.
package org.violetmoon.quark.content.management.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class HeldShulkerBoxContainer implements MenuProvider {
    private final ServerPlayer player;
    private final int slot;

    public HeldShulkerBoxContainer(ServerPlayer player, int slot) {
        this.player = player;
        this.slot = slot;
    }

    @Override
    public Component getDisplayName() {
        return player.getInventory().getItem(slot).getHoverName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new HeldShulkerBoxMenu(containerId, inventory, slot);
    }
}
