// Stand-in for Minecraft's Recipe: ingredients that match an input and the result they assemble.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    boolean matches(C input);

    ItemStack assemble(C input);

    List<Ingredient> getIngredients();
}
