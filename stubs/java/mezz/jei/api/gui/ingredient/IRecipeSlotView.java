// Stand-in for JEI's view of one recipe slot: its role and the item stacks it accepts.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    Stream<ItemStack> getItemStacks();

    default boolean isEmpty() {
        return getItemStacks().allMatch(ItemStack::isEmpty);
    }
}
