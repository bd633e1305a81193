// Stand-in for Minecraft's MultiPlayerGameMode: a slot click runs on the client menu, then on the server's.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import standin.StandInGame;

public class MultiPlayerGameMode {
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) {
            return;
        }
        menu.clicked(slotId, button, type, player);
        StandInGame.current().clickOnServer(containerId, slotId, button, type);
    }
}
