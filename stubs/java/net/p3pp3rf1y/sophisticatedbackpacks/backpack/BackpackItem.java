// Stand-in for Sophisticated Backpacks' BackpackItem: a backpack whose 27 stacks live in its container component.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
    public BackpackItem(Properties properties) {
        super(properties);
    }
}
