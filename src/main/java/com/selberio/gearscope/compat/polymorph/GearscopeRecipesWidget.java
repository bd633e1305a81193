/*
 * Polymorph's player recipe widget, with its open button placed and sized from the Gearscope
 * layout that the screen held when this widget was built.
 */
package com.selberio.gearscope.compat.polymorph;

import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.core.GearscopeLayout;
import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;

import net.minecraft.world.inventory.Slot;

/** Polymorph's recipe-button widget, positioned and sized by the Gearscope layout. */
class GearscopeRecipesWidget extends PlayerRecipesWidget {
    private final GearscopeLayout layout;

    GearscopeRecipesWidget(GearscopeScreen screen, Slot resultSlot) {
        super(screen, resultSlot);
        this.layout = screen.layout();
    }

    @Override
    public void initChildWidgets() {
        // The parent call creates openButton, so the button can only be resized after it. The
        // layout's size is applied to both sides, which makes the button square.
        super.initChildWidgets();
        openButton.setWidth(layout.recipeButtonSize);
        openButton.setHeight(layout.recipeButtonSize);
    }

    @Override
    public int getXPos() {
        return layout.recipeButtonX;
    }

    @Override
    public int getYPos() {
        return layout.recipeButtonY;
    }
}
