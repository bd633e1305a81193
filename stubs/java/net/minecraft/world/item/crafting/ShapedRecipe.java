// Stand-in for Minecraft's ShapedRecipe: a width x height pattern of ingredients placed anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final List<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    @Override
    public boolean matches(CraftingContainer grid) {
        for (int dx = 0; dx + width <= grid.getWidth(); dx++) {
            for (int dy = 0; dy + height <= grid.getHeight(); dy++) {
                if (matchesAt(grid, dx, dy)) return true;
            }
        }
        return false;
    }

    // Each grid cell must fit the pattern's ingredient at (x - dx, y - dy); cells outside the pattern must be empty.
    private boolean matchesAt(CraftingContainer grid, int dx, int dy) {
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient wanted = px < width && py >= 0 && py < height && px >= 0 ? ingredients.get(px + py * width) : Ingredient.EMPTY;
                if (!wanted.test(grid.getItem(x + y * grid.getWidth()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingContainer grid) {
        return result.copy();
    }
}
