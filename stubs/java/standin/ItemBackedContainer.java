// Stand-in game's 27-stack container kept in an item's container component (shulker boxes, backpacks).
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/** The item's stacks, written back into its container component on every change. */
public final class ItemBackedContainer extends SimpleContainer {
    private final ItemStack item;

    public ItemBackedContainer(ItemStack item) {
        super(27);
        this.item = item;
        ItemContainerContents contents = item.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        for (int i = 0; i < Math.min(27, contents.getSlots()); i++) setItem(i, contents.getStackInSlot(i).copy());
    }

    @Override
    public void setChanged() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) items.add(getItem(i));
        item.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
    }
}
