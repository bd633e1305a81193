/*
 * Reaches an optional mod's resistance API only through reflection, so nothing is loaded when that
 * mod is absent. init runs the class, method and field lookups once on first use and caches them
 * in static fields. entries and factor both call init first and return neutral results (an empty
 * list, or a factor of 1.0) when the API is not usable. A later reflective failure calls fail,
 * which sets the failed flag, so every later init returns false and the API is not touched again.
 */
package com.selberio.gearscope.client.resistances;

import com.selberio.gearscope.Gearscope;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.fml.ModList;

/**
 * Lazy, reflective access to Spell Power's public resistance API
 * ({@code net.spell_power.api.SpellResistance}). Reflection keeps Gearscope
 * running without the mod installed; once the API fails, it is not used again.
 */
final class SpellPowerBridge {
    /**
     * Checked with ModList before any Class.forName, so the mod's classes are not looked up when
     * the mod is not loaded.
     */
    static final String MOD_ID = "spell_power";

    /** One SpellResistance.Attributes entry. */
    record Entry(Holder<Attribute> attribute, TagKey<DamageType> damageTypes) {}

    /**
     * initialized makes the lookups run once. failed is set when the mod is absent, when a lookup
     * throws, or when a later call throws, and it is never reset.
     */
    private static boolean initialized;
    private static boolean failed;
    private static @Nullable Method resist;
    private static @Nullable List<?> entries;
    private static @Nullable Field attributeField;
    private static @Nullable Field damageTypesField;

    private SpellPowerBridge() {}

    private static boolean init() {
        if (!initialized) {
            initialized = true;
            if (!ModList.get().isLoaded(MOD_ID)) {
                failed = true;
            }
            else {
                try {
                    Class<?> resistance = Class.forName("net.spell_power.api.SpellResistance");
                    resist = resistance.getMethod("resist", LivingEntity.class, double.class, DamageSource.class);

                    Class<?> attributes = Class.forName("net.spell_power.api.SpellResistance$Attributes");
                    entries = (List<?>) attributes.getField("all").get(null);

                    Class<?> entry = Class.forName("net.spell_power.api.SpellResistance$Attributes$Entry");
                    attributeField = entry.getField("attributeEntry");
                    damageTypesField = entry.getField("damageTypes");
                }
                catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    fail(e);
                }
            }
        }

        // True only when every lookup succeeded and no call has failed since.
        return !failed;
    }

    private static void fail(Throwable error) {
        failed = true;
        Gearscope.LOGGER.error("Gearscope: Spell Power's resistance API is not usable, it is not shown as a resistance source", error);
    }

    /** The registered resistance attributes, empty when the API
     * is unavailable or broke. */
    static List<Entry> entries() {
        if (!init()) {
            return List.of();
        }

        List<Entry> result = new ArrayList<>();
        try {
            // Reaching here means init succeeded, so every lookup in the try block completed. The
            // mod's list is re-read on each call.
            for (Object entry : entries) {
                @SuppressWarnings("unchecked")
                Holder<Attribute> attribute = (Holder<Attribute>) attributeField.get(entry);
                @SuppressWarnings("unchecked")
                TagKey<DamageType> damageTypes = (TagKey<DamageType>) damageTypesField.get(entry);

                // Entries with a null attribute or null tag are skipped, not reported.
                if (attribute != null && damageTypes != null) {
                    result.add(new Entry(attribute, damageTypes));
                }
            }

            return result;
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            fail(e);
            return List.of();
        }
    }

    /** SpellResistance.resist with a 1.0 base damage: the factor the
     * entity's spell resistances scale that damage with. */
    static double factor(LivingEntity entity, DamageSource source) {
        if (!init()) {
            return 1.0;
        }

        try {
            // With a base damage of 1.0 the returned value is the multiplier itself: 0.8 means the
            // entity takes 20% less.
            return (Double) resist.invoke(null, entity, 1.0, source);
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            fail(e);
            // 1.0 leaves damage unchanged, so a broken API shows no resistance.
            return 1.0;
        }
    }
}
