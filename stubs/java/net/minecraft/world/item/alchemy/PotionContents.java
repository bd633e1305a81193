// Stand-in for Minecraft's PotionContents: the potion a stack carries.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public record PotionContents(Holder<Potion> potion) {
}
