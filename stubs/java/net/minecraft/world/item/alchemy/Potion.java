// Stand-in for Minecraft's Potion: a registered potion kind.
package net.minecraft.world.item.alchemy;

public class Potion {
}
