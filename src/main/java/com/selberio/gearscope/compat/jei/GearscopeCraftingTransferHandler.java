package com.selberio.gearscope.compat.jei;

import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeMenuTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** JEI recipe transfer handler for Gearscope's 2x2 crafting grid. Crafting recipes come laid out
    on a 3x3 grid; the top-left 2x2 of it is handed to a basic transfer handler for our menu. */
class GearscopeCraftingTransferHandler implements IRecipeTransferHandler<GearscopeMenu, RecipeHolder<CraftingRecipe>> {
    // Indices of the top-left 2x2 within a row-major 3x3 grid.
    private static final int[] GRID_2X2_IN_3X3 = {0, 1, 3, 4};

    private final IRecipeTransferHandlerHelper helper;
    private final IRecipeTransferHandler<GearscopeMenu, RecipeHolder<CraftingRecipe>> basicHandler;

    /**
     * Crafting inputs are menu slots 1-4, and inventory slots are 10-45 (start 10, count 36). Slot
     * 0 is the result slot, which PolymorphCompat also binds to.
     */
    GearscopeCraftingTransferHandler(IRecipeTransferHandlerHelper helper) {
        this.helper = helper;
        // Unregistered basic-transfer handler for the Gearscope character menu: crafting slots 1-4,
        // inventory slots 10-45.
        IRecipeTransferInfo<GearscopeMenu, RecipeHolder<CraftingRecipe>> info = helper.createBasicRecipeTransferInfo(
            GearscopeMenu.class, GearscopeMenuTypes.CHARACTER.get(), RecipeTypes.CRAFTING,
            GearscopeMenu.CRAFT_SLOT_START, GearscopeMenu.CRAFT_SLOT_COUNT, GearscopeMenu.INV_SLOT_START, Inventory.INVENTORY_SIZE);
        // Not registered with JEI itself. It is only reached through this wrapper, after the 3x3
        // views are cut down to 2x2.
        this.basicHandler = helper.createUnregisteredRecipeTransferHandler(info);
    }

    @Override
    public Class<? extends GearscopeMenu> getContainerClass() {
        return basicHandler.getContainerClass();
    }

    @Override
    public Optional<MenuType<GearscopeMenu>> getMenuType() {
        return basicHandler.getMenuType();
    }

    @Override
    public RecipeType<RecipeHolder<CraftingRecipe>> getRecipeType() {
        return RecipeTypes.CRAFTING;
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(GearscopeMenu container, RecipeHolder<CraftingRecipe> recipe,
                                                         IRecipeSlotsView recipeSlots, Player player,
                                                         boolean maxTransfer, boolean doTransfer) {
        // Checked on every call, both when JEI only previews (doTransfer false) and when it moves
        // items.
        if (!helper.recipeTransferHasServerSupport()) {
            return helper.createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.no.server"));
        }

        // Reject recipes that use any 3x3 slot outside the top-left 2x2.
        List<IRecipeSlotView> original = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        // View i is read as position i of a row-major 3x3. A filled view at index 2 (top-right) or
        // 6 (bottom-left) rejects the recipe.
        for (int i = 0; i < original.size(); i++) {
            if (!isIn2x2(i) && !original.get(i).isEmpty()) {
                return helper.createUserErrorWithTooltip(
                    Component.translatable("jei.tooltip.error.recipe.transfer.too.large.player.inventory"));
            }
        }

        // Take the top-left 2x2 slot views in row-major order, keeping empty ones.
        List<IRecipeSlotView> remapped = new ArrayList<>(GRID_2X2_IN_3X3.length);
        for (int gridIndex : GRID_2X2_IN_3X3) {
            // A list with fewer than five views gets past the size check above but cannot fill the
            // 2x2, so it ends here.
            if (gridIndex < original.size()) {
                remapped.add(original.get(gridIndex));
            } else {
                // Fewer slot views than expected for a 3x3 grid.
                return helper.createInternalError();
            }
        }

        // Views 0, 1, 3 and 4 become the basic handler's crafting slots 1, 2, 3 and 4, in that
        // order.
        return basicHandler.transferRecipe(container, recipe,
            helper.createRecipeSlotsView(remapped), player, maxTransfer, doTransfer);
    }

    /**
     * A linear scan over the four grid indices.
     */
    private static boolean isIn2x2(int index) {
        for (int slot : GRID_2X2_IN_3X3) {
            if (slot == index) return true;
        }
        return false;
    }
}
