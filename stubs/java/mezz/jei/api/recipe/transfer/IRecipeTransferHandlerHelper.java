// Stand-in for JEI's transfer helper: basic transfer info and handler, errors, server support.
package mezz.jei.api.recipe.transfer;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IRecipeTransferHandlerHelper {
    <C extends AbstractContainerMenu, R> IRecipeTransferInfo<C, R> createBasicRecipeTransferInfo(
        Class<? extends C> containerClass, MenuType<C> menuType, RecipeType<R> recipeType,
        int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount);

    <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
        IRecipeTransferInfo<C, R> transferInfo);

    boolean recipeTransferHasServerSupport();

    IRecipeTransferError createUserErrorWithTooltip(Component message);

    IRecipeTransferError createInternalError();

    IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> slotViews);
}
