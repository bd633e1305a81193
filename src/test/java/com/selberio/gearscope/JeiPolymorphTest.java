/*
 * Runs Gearscope's menu and screen with JEI and Polymorph loaded, and checks what those mods see
 * of it. Crafting tests put oak planks in inventory slot 9 and open Gearscope. They then call the
 * JEI runtime's transfer with recipes found by id path, and read the grid slots and the remaining
 * plank count. handler() takes Gearscope's transfer handler out of its plugin through a small
 * registration, so one test can call it with a shortened slot view. Other tests check the
 * exclusion area above the frame, the crafting arrow's recipe click area and where Polymorph's
 * button sits against GearscopeLayout.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.EffectDisplayMode;
import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.compat.jei.GearscopeJeiPlugin;
import com.selberio.gearscope.core.GearscopeLayout;
import com.selberio.gearscope.menu.GearscopeMenu;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;
import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.standin.JeiRuntime;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** JEI's recipe transfer, click area and exclusion areas; Polymorph's recipe button. */
class JeiPolymorphTest {
    /**
     * As a field initializer this runs for every test instance, so each test starts a game with
     * both mods.
     */
    private final StandInGame game = TestGame.start("jei", "polymorph");

    private static RecipeHolder<CraftingRecipe> recipe(String name) {
        // Matches on the id's path only, taking the first recipe whose path equals the name.
        // orElseThrow fails the test on an unknown name.
        return CraftingMenu.RECIPES.stream().filter(r -> r.id().getPath().equals(name)).findFirst().orElseThrow();
    }

    /** Opens Gearscope with the given number of planks in the first inventory slot. */
    private GearscopeScreen openWithPlanks(int count) {
        // Slot 9, the first main-inventory slot, is the one planksLeft reads back.
        game.serverPlayer().getInventory().setItem(9, new ItemStack(Items.OAK_PLANKS, count));
        return TestGame.open(game);
    }

    private int planksLeft() {
        return game.serverPlayer().getInventory().getItem(9).getCount();
    }

    @Test
    void transferMovesTheCraftingTableRecipeIntoTheGrid() {
        GearscopeScreen screen = openWithPlanks(10);
        JeiRuntime jei = JeiRuntime.get();
        assertTrue(jei.getPlugins().stream().anyMatch(GearscopeJeiPlugin.class::isInstance));

        // Null means no transfer error. The crafting table takes four planks, one in each of grid
        // slots 1 to 4, and slot 0 shows the result, so 10 - 4 leaves 6.
        assertNull(jei.transfer(recipe("crafting_table"), RecipeTypes.CRAFTING, false, true));
        for (int slot = 1; slot <= 4; slot++) {
            assertEquals(1, screen.getMenu().getSlot(slot).getItem().getCount());
        }
        assertTrue(screen.getMenu().getSlot(0).getItem().is(Items.CRAFTING_TABLE));
        assertEquals(6, planksLeft());
        // Max transfer moves as many sets as there are planks.
        assertNull(jei.transfer(recipe("crafting_table"), RecipeTypes.CRAFTING, true, true));
        // Six planks pay for one more set of four (6 / 4 = 1), so each grid slot goes from 1 to 2,
        // and 6 - 4 leaves 2.
        assertEquals(2, screen.getMenu().getSlot(4).getItem().getCount());
        assertEquals(2, planksLeft());
    }

    @Test
    void transferRefusesLargerRecipesShortViewsMissingItemsAndNoServerSupport() {
        // Three planks is one short of the crafting table's four.
        GearscopeScreen screen = openWithPlanks(3);
        JeiRuntime jei = JeiRuntime.get();
        // The chest recipe needs the 3x3 grid, so it is refused as too large for the player's 2x2
        // grid.
        assertError(IRecipeTransferError.Type.USER_FACING, "jei.tooltip.error.recipe.transfer.too.large.player.inventory",
                jei.transfer(recipe("chest"), RecipeTypes.CRAFTING, false, true));
        assertError(IRecipeTransferError.Type.USER_FACING, "jei.tooltip.error.recipe.transfer.missing",
                jei.transfer(recipe("crafting_table"), RecipeTypes.CRAFTING, false, true));
        // A stick laid out on fewer than five views passes the size check but cannot fill the 2x2.
        List<IRecipeSlotView> views = JeiRuntime.craftingSlots(recipe("stick")).getSlotViews(RecipeIngredientRole.INPUT).subList(0, 4);
        // The handler is called directly with four input views instead of the recipe's full set.
        // The result is an INTERNAL error, not a user-facing message.
        assertEquals(IRecipeTransferError.Type.INTERNAL, handler().transferRecipe(screen.getMenu(), recipe("stick"),
                jei.createRecipeSlotsView(views), game.player(), false, true).getType());

        // Server support is a static switch on the runtime, so the finally block turns it back on.
        JeiRuntime.setServerSupport(false);
        try {
            assertError(IRecipeTransferError.Type.USER_FACING, "jei.tooltip.error.recipe.transfer.no.server",
                    jei.transfer(recipe("stick"), RecipeTypes.CRAFTING, false, true));
        } finally {
            JeiRuntime.setServerSupport(true);
        }
        // None of the refused transfers moved anything: all three planks remain and grid slot 1 on
        // the server is empty.
        assertEquals(3, planksLeft());
        assertFalse(game.serverPlayer().containerMenu.getSlot(1).hasItem());
    }

    private static void assertError(IRecipeTransferError.Type type, String key, IRecipeTransferError error) {
        assertEquals(type, error.getType());
        // Compares resolved strings, so the message must be the translation of exactly this key.
        assertEquals(Component.translatable(key).getString(), error.getMessage().getString());
    }

    /** Gearscope's transfer handler, as its plugin registers it with JEI. */
    @SuppressWarnings("unchecked")
    private static IRecipeTransferHandler<GearscopeMenu, RecipeHolder<CraftingRecipe>> handler() {
        // The anonymous registration offers the JEI runtime as the transfer helper and records
        // each handler the plugin adds. The cast below relies on the first one being Gearscope's
        // crafting handler.
        List<IRecipeTransferHandler<?, ?>> found = new ArrayList<>();
        new GearscopeJeiPlugin().registerRecipeTransferHandlers(new IRecipeTransferRegistration() {
            @Override
            public IRecipeTransferHandlerHelper getTransferHelper() {
                return JeiRuntime.get();
            }

            @Override
            public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> h, RecipeType<R> type) {
                found.add(h);
            }
        });
        return (IRecipeTransferHandler<GearscopeMenu, RecipeHolder<CraftingRecipe>>) found.get(0);
    }

    @Test
    void arrowClickShowsCraftingRecipesAndEffectTilesAreExcluded() {
        // The effect display mode is a static config value, so the finally block sets it back to
        // SCROLL_TAB.
        GearscopeClientConfig.EFFECT_DISPLAY.set(EffectDisplayMode.TOP);
        try {
            game.player().addEffect(new MobEffectInstance(MobEffects.SPEED, 600));
            GearscopeScreen screen = TestGame.open(game);
            List<Rect2i> areas = JeiRuntime.get().getGuiExtraAreas(screen);
            assertEquals(1, areas.size());
            // The single exclusion area ends at or above the frame's top edge, so it covers only
            // the effect tiles.
            assertTrue(areas.get(0).getY() + areas.get(0).getHeight() <= screen.getGuiTop());

            GearscopeLayout l = screen.layout();
            // Presses inside the crafting arrow's area, placed by layout values, and expects JEI
            // to show only the crafting recipe type.
            game.mousePress(screen.getGuiLeft() + l.resultX + 3 + 5, screen.getGuiTop() + l.craftArrowY + 2, 0);
            assertEquals(List.of(RecipeTypes.CRAFTING), JeiRuntime.get().getShownTypes());
        } finally {
            GearscopeClientConfig.EFFECT_DISPLAY.set(EffectDisplayMode.SCROLL_TAB);
        }
    }

    @Test
    void polymorphButtonSitsAtTheLayoutsRecipeButton() {
        GearscopeScreen screen = TestGame.open(game);
        PlayerRecipesWidget widget = PolymorphWidgets.getInstance().getCurrentWidget();
        // Polymorph's widget must use the menu's slot 0, the crafting result, as its output slot.
        assertSame(screen.getMenu().getSlot(0), widget.getOutputSlot());
        GearscopeLayout l = screen.layout();
        PlayerRecipesWidget.OpenButton button = widget.getOpenButton();
        // The open button's x, y, width and height must equal the layout's recipe button square.
        assertEquals(List.of(l.recipeButtonX, l.recipeButtonY, l.recipeButtonSize, l.recipeButtonSize),
                List.of(button.getX(), button.getY(), button.getWidth(), button.getHeight()));
    }
}
