package com.selberio.gearscope.compat.quark;

import com.selberio.gearscope.client.GearscopeReturn;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.violetmoon.quark.content.management.inventory.HeldShulkerBoxMenu;

/** Client-side Quark wiring. */
public final class QuarkClientCompat {

    private QuarkClientCompat() {}

    /**
     * Client-only registration. The predicate matches any container screen whose menu is Quark's
     * held-shulker menu, whatever the screen's class.
     */
    public static void initClient() {
        // Quark's held-shulker GUI opens on top of the Gearscope screen, so treat it as a child screen.
        GearscopeReturn.registerChildScreens(screen ->
                screen instanceof AbstractContainerScreen<?> containerScreen
                        && containerScreen.getMenu() instanceof HeldShulkerBoxMenu);
    }
}
