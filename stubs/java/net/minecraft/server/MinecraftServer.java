// Stand-in for Minecraft's MinecraftServer: the tick count and the player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    /** Counted up by the stand-in game's tick. */
    public int tickCount;
    private final PlayerList playerList = new PlayerList();

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
