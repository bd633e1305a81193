// Stand-in for Polymorph's widget registry: factories make a recipe widget for an opening screen.
package com.illusivesoulworks.polymorph.api.client;

import com.illusivesoulworks.polymorph.api.client.widgets.PlayerRecipesWidget;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class PolymorphWidgets {
    private static PolymorphWidgets instance = new PolymorphWidgets();

    private final List<WidgetFactory> factories = new ArrayList<>();
    private @Nullable PlayerRecipesWidget current;

    @FunctionalInterface
    public interface WidgetFactory {
        @Nullable
        PlayerRecipesWidget createWidget(AbstractContainerScreen<?> screen);
    }

    public static PolymorphWidgets getInstance() {
        return instance;
    }

    /** A fresh registry for a newly started game. */
    public static void reset() {
        instance = new PolymorphWidgets();
    }

    public void registerWidget(WidgetFactory factory) {
        factories.add(factory);
    }

    /** Makes the widget of the first factory that answers for the screen. */
    public void onScreenOpening(@Nullable Screen screen) {
        current = null;
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
        for (WidgetFactory factory : factories) {
            PlayerRecipesWidget widget = factory.createWidget(containerScreen);
            if (widget != null) {
                widget.initChildWidgets();
                current = widget;
                return;
            }
        }
    }

    /** The widget of the open screen, if any. */
    public @Nullable PlayerRecipesWidget getCurrentWidget() {
        return current;
    }
}
