// Stand-in for Minecraft's PotionItem: an item that carries potion contents.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }
}
