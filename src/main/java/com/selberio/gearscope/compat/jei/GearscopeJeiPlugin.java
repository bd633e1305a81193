package com.selberio.gearscope.compat.jei;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.core.GearscopeLayout;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

/** JEI plugin: exclusion areas, a crafting click area and recipe transfer for the Gearscope screen. */
@JeiPlugin
public class GearscopeJeiPlugin implements IModPlugin {
    /**
     * JEI tells plugins apart by this id, so it has to stay unique and unchanged.
     */
    private static final ResourceLocation UID = Gearscope.id("jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(GearscopeScreen.class, new IGuiContainerHandler<>() {
            // Areas JEI must keep clear, such as the screen's effect icons.
            @Override
            public List<Rect2i> getGuiExtraAreas(GearscopeScreen screen) {
                // JEI keeps its overlay out of these rectangles.
                return screen.effectExclusionAreas();
            }

            @Override
            public Collection<IGuiClickableArea> getGuiClickableAreas(
                    GearscopeScreen screen, double guiMouseX, double guiMouseY) {
                // The area is rebuilt on every call, so it follows the current layout. Its
                // coordinates are relative to the GUI origin, as JEI expects.
                GearscopeLayout layout = screen.layout();
                // An 11x6 area over the crafting arrow opens JEI's crafting recipes.
                return List.of(IGuiClickableArea.createBasic(
                    layout.resultX + 3, layout.craftArrowY - 1, 11, 6, RecipeTypes.CRAFTING));
            }
        });
    }

    /**
     * Registered only for the crafting recipe type. Other recipe types get no transfer into this
     * menu.
     */
    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        // Transfer crafting recipes into the Gearscope 2x2 grid.
        registration.addRecipeTransferHandler(
            new GearscopeCraftingTransferHandler(registration.getTransferHelper()),
            RecipeTypes.CRAFTING);
    }
}
