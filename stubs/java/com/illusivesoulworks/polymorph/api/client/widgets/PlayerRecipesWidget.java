// Stand-in for Polymorph's recipe widget bound to a crafting result slot, with its open button.
package com.illusivesoulworks.polymorph.api.client.widgets;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public class PlayerRecipesWidget {
    protected final Slot outputSlot;
    protected OpenButton openButton;

    /** The button that opens the recipe selection; its position is relative to the GUI origin. */
    public static class OpenButton {
        private int x, y, width, height;

        OpenButton(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public PlayerRecipesWidget(AbstractContainerScreen<?> containerScreen, Slot outputSlot) {
        this.outputSlot = outputSlot;
    }

    public void initChildWidgets() {
        openButton = new OpenButton(getXPos(), getYPos(), 16, 16);
    }

    /** Above the result slot unless a subclass places it. */
    public int getXPos() {
        return outputSlot.x;
    }

    public int getYPos() {
        return outputSlot.y - 18;
    }

    public Slot getOutputSlot() {
        return outputSlot;
    }

    public OpenButton getOpenButton() {
        return openButton;
    }
}
