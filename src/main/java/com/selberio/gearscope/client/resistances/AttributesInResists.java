/*
 * Three-way translatable setting (MOVE, COPY, OFF) whose display name is the key
 * gearscope.configuration.attributesInResists. plus the lower-cased constant, e.g. move.
 */
package com.selberio.gearscope.client.resistances;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.TranslatableEnum;

public enum AttributesInResists implements TranslatableEnum {
    MOVE,
    COPY,
    OFF;

    @Override
    public Component getTranslatedName() {
        return Component.translatable("gearscope.configuration.attributesInResists." + name().toLowerCase(Locale.ROOT));
    }
}
