/*
 * Tells whether a screen has a text input focused, using two walks over the screen's widgets, each
 * capped at MAX_DEPTH levels.
 */
package com.selberio.gearscope.client;

import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Detects whether a text input is focused, by following the focus chain and then searching
 * the widget tree for a focused edit box. */
final class TextInputFocus {

    /**
     * find() matches anywhere in the class name and ignores case, so classes such as SearchField
     * or MyTextBox count as text inputs.
     */
    private static final Pattern TEXT_WIDGET_NAME = Pattern.compile("(?i)(text|edit|search)(box|field|input|area)");
    /**
     * Caps both walks, so a focus chain that refers back to itself ends after 16 steps.
     */
    private static final int MAX_DEPTH = 16;

    private TextInputFocus() {}

    static boolean isTextInputFocused(Screen screen) {
        GuiEventListener focused = screen.getFocused();
        int depth = 0;
        while (focused != null && depth < MAX_DEPTH) {
            if (focused instanceof EditBox || focused instanceof MultiLineEditBox
                    || TEXT_WIDGET_NAME.matcher(focused.getClass().getSimpleName()).find()) {
                return true;
            }
            // The walk goes deeper only through containers; any other widget ends the chain.
            focused = focused instanceof ContainerEventHandler container ? container.getFocused() : null;
            depth++;
        }
        // This is the fallback when the focus chain holds no text widget; here only an EditBox
        // that is both active and focused counts.
        return hasFocusedEditBox(screen.children(), 0);
    }

    private static boolean hasFocusedEditBox(List<? extends GuiEventListener> children, int depth) {
        if (depth >= MAX_DEPTH) {
            return false;
        }
        for (GuiEventListener child : children) {
            if (child instanceof EditBox editBox && editBox.isActive() && editBox.isFocused()) {
                return true;
            }
            // Recurses into nested containers, one level deeper each time, until the depth cap.
            if (child instanceof ContainerEventHandler container
                    && hasFocusedEditBox(container.children(), depth + 1)) {
                return true;
            }
        }
        return false;
    }
}
