/*
 * Four effect display choices, each translated through a key built from its name.
 */
package com.selberio.gearscope.client;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

/**
 * How status effects are shown on the Gearscope screen.
 */
public enum EffectDisplayMode implements TranslatableEnum {
    TOP,
    SCROLL_GROUP,
    SCROLL_TAB,
    OFF;

    @Override
    public Component getTranslatedName() {
        // Locale.ROOT keeps keys fixed, e.g. SCROLL_TAB becomes scroll_tab.
        return Component.translatable("gearscope.configuration.effectDisplay." + name().toLowerCase(Locale.ROOT));
    }
}
