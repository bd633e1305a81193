// Stand-in for JEI's ingredient roles in a recipe layout.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT
}
