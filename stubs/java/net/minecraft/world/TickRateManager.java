// Stand-in for Minecraft's TickRateManager: the level's ticks per second.
package net.minecraft.world;

public class TickRateManager {
    public float tickrate() {
        return 20.0F;
    }
}
