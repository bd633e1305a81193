package com.selberio.gearscope.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Clickable icon buttons other mods add to the Gearscope screen, kept in registration order.
 */
public final class GearscopeModButtons {

    /**
     * Copy-on-write, so register() may run while visible() iterates without a
     * ConcurrentModificationException.
     */
    private static final List<ModButton> BUTTONS = new CopyOnWriteArrayList<>();

    private GearscopeModButtons() {
    }

    /** Adds a button. */
    public static void register(ModButton button) {
        BUTTONS.add(button);
    }

    /** The buttons shown right now (registration order). */
    static List<ModButton> visible() {
        // A fresh list on every call, so a button's visible() result can change between calls and
        // is never cached.
        List<ModButton> visible = new ArrayList<>();
        for (ModButton button : BUTTONS) {
            if (button.visible()) visible.add(button);
        }
        return visible;
    }

    /** An icon button on the Gearscope screen. */
    public interface ModButton {

        /** Whether the button is shown. */
        boolean visible();

        /** Draws the icon at ({@code x}, {@code y}) with the given size. */
        void renderIcon(GuiGraphics graphics, int x, int y, int size);

        /** The tooltip shown on hover. */
        Component tooltip();

        /** Called when the button is clicked. */
        void onClick(GearscopeScreen screen);

    }

}
