// Stand-in for Minecraft's CraftingMenu: the crafting recipe list and the server-side result update of a grid.
package net.minecraft.world.inventory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

public final class CraftingMenu {
    private static final Ingredient P = Ingredient.of(Items.OAK_PLANKS);
    public static final List<RecipeHolder<CraftingRecipe>> RECIPES = List.of(
            recipe("oak_planks", 1, 1, List.of(Ingredient.of(Items.OAK_LOG)), new ItemStack(Items.OAK_PLANKS, 4)),
            recipe("stick", 1, 2, List.of(P, P), new ItemStack(Items.STICK, 4)),
            recipe("crafting_table", 2, 2, List.of(P, P, P, P), new ItemStack(Items.CRAFTING_TABLE)),
            recipe("chest", 3, 3, List.of(P, P, P, P, Ingredient.EMPTY, P, P, P, P), new ItemStack(Items.CHEST)));

    private CraftingMenu() {
    }

    private static RecipeHolder<CraftingRecipe> recipe(String name, int width, int height, List<Ingredient> pattern, ItemStack result) {
        return new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), new ShapedRecipe(width, height, pattern, result));
    }

    /** On the server, puts the result of the first matching recipe (or nothing) into the result slot and syncs. */
    public static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player, CraftingContainer grid,
                                               ResultContainer result, @Nullable RecipeHolder<CraftingRecipe> recipeHint) {
        if (level.isClientSide) return;
        ItemStack crafted = ItemStack.EMPTY;
        // Only these four fixed recipes are tried and recipeHint is ignored, whereas Minecraft
        // asks the server's recipe manager, checks that the player may use the recipe and sends
        // the result slot straight to that player.
        for (RecipeHolder<CraftingRecipe> recipe : RECIPES) {
            if (recipe.value().matches(grid)) {
                crafted = recipe.value().assemble(grid);
                break;
            }
        }
        result.setItem(0, crafted);
        menu.broadcastChanges();
    }
}
