/*
 * Translatable three-way setting (SCROLL_TAB, SCROLL_GROUP, OFF) whose name key is
 * gearscope.configuration.resistanceDisplay. plus the lower-cased constant, e.g. scroll_tab.
 */
package com.selberio.gearscope.client.resistances;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

public enum ResistanceDisplayMode implements TranslatableEnum {
    SCROLL_TAB,
    SCROLL_GROUP,
    OFF;

    @Override
    public Component getTranslatedName() {
        return Component.translatable("gearscope.configuration.resistanceDisplay." + name().toLowerCase(Locale.ROOT));
    }
}
