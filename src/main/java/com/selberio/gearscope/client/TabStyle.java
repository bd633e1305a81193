/*
 * Values for the tab-style setting, each giving a translatable name built from its lowercased
 * constant.
 */
package com.selberio.gearscope.client;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

/** How the attribute tabs are drawn. */
public enum TabStyle implements TranslatableEnum {
    AUTO,
    TEXT,
    ICONS;

    @Override
    public Component getTranslatedName() {
        // For example, ICONS gives "gearscope.configuration.tabStyle.icons". Locale.ROOT keeps the
        // lowercasing the same under every default locale.
        return Component.translatable("gearscope.configuration.tabStyle." + name().toLowerCase(Locale.ROOT));
    }
}
