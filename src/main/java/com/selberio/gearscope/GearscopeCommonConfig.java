/*
 * Builds the common config spec with one boolean, grouped under an "accessories" section and
 * defaulting to true. Gearscope registers SPEC as the COMMON config, and the value is read from
 * IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS once that config is loaded.
 */
package com.selberio.gearscope;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common settings, read from the common config file.
 */
public final class GearscopeCommonConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // push/pop scope the key, so its full path is accessories.ignoreWildcardItemsForUsedSlots.
        b.comment("Accessories slots on the Gearscope screen").push("accessories");
        IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS = b.comment(
            "Like Accessories, Gearscope hides slot types that no item can go into (unless the player enabled",
            "\"Show Unused Slots\" in Accessories). Items that fit into every slot type (accessories:any, e.g.",
            "Curios items tagged curios:curio) make every slot type count as used. If true, such wildcard items",
            "are ignored for this check, so slot types without a real item stay hidden. Slots that hold an item",
            "are always shown. If false, Gearscope uses exactly Accessories' own check.")
            .define("ignoreWildcardItemsForUsedSlots", true);
        b.pop();
        // build() comes after every define, so all entries are part of SPEC.
        SPEC = b.build();
    }

    private GearscopeCommonConfig() {
    }
}
