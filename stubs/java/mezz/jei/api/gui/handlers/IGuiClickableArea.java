// Stand-in for JEI's clickable screen area that shows recipe types when clicked.
package mezz.jei.api.gui.handlers;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.renderer.Rect2i;

public interface IGuiClickableArea {
    /** The area relative to the screen's GUI origin. */
    Rect2i getArea();

    void onClick(IRecipesGui recipesGui);

    static IGuiClickableArea createBasic(int xPos, int yPos, int width, int height, RecipeType<?>... recipeTypes) {
        Rect2i area = new Rect2i(xPos, yPos, width, height);
        List<RecipeType<?>> types = List.of(recipeTypes);
        return new IGuiClickableArea() {
            @Override
            public Rect2i getArea() {
                return area;
            }

            @Override
            public void onClick(IRecipesGui recipesGui) {
                recipesGui.showTypes(types);
            }
        };
    }
}
