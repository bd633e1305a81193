/*
 * Builds one NeoForge client config spec in a static initializer, grouping the values into screen,
 * layout, effects, resistances and attributes sections with push and pop. Each public field is a
 * handle whose get() returns the current value. The collapsed groups and the hide-unchanged toggle
 * are also changed at runtime by the setters, which write the spec to disk right after each
 * change.
 */
package com.selberio.gearscope.client;

import com.selberio.gearscope.client.resistances.AttributesInResists;
import com.selberio.gearscope.client.resistances.ResistanceDisplayMode;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client side configuration. */
public final class GearscopeClientConfig {

    /**
     * Assigned last in the static block, after every value is defined, so the built spec covers
     * all of them.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue AUTO_SCALE;
    public static final ModConfigSpec.BooleanValue CLOSE_CONTAINERS_WITH_KEY;
    public static final ModConfigSpec.EnumValue<EffectDisplayMode> EFFECT_DISPLAY;
    public static final ModConfigSpec.EnumValue<TabStyle> TAB_STYLE;
    public static final ModConfigSpec.EnumValue<ResistanceDisplayMode> RESISTANCE_DISPLAY;
    public static final ModConfigSpec.BooleanValue RESISTANCE_SHOW_ZERO;
    public static final ModConfigSpec.BooleanValue RESISTANCE_SHOW_ALL_SCHOOLS;
    public static final ModConfigSpec.EnumValue<AttributesInResists> ATTRIBUTES_IN_RESISTS;
    public static final ModConfigSpec.BooleanValue HIDE_UNCHANGED;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> COLLAPSED_GROUPS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> HIDDEN_ATTRIBUTES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Each push opens a nested section that the matching pop closes. This is why two values
        // can both use the key "display", one under effects and one under resistances, without
        // clashing.
        b.comment("The Gearscope screen").push("screen");

        AUTO_SCALE = b.comment(
                        "Temporarily lower the GUI scale while Gearscope is open if the screen does not fit the window",
                        "at the current scale (the saved GUI scale option is never changed)")
                .define("autoScale", true);

        CLOSE_CONTAINERS_WITH_KEY = b.comment(
                        "If the Gearscope key also closes other container screens (chests, furnaces, backpacks ...), like the",
                        "vanilla inventory key does. Useful if Gearscope is bound to E and the vanilla inventory to another key.")
                .define("closeContainersWithKey", false);

        // Must come before the next push, or the layout section would nest inside screen.
        b.pop();
        b.comment("Layout of the Gearscope screen").push("layout");

        TAB_STYLE = b.comment(
                        "Tabs at the top of the attribute scroll (Attributes / Resists / Effects, order set in layout.json);",
                        "they always fill the scroll width:",
                        "AUTO  - text if all tabs fit as text; otherwise the active tab shows icon and name, the others only",
                        "        their icon (name on hover).",
                        "TEXT  - always text (shortened with \"...\" if needed).",
                        "ICONS - always only icons (set per tab in layout.json), spread evenly over the width.")
                .defineEnum("tabStyle", TabStyle.AUTO);

        b.pop();
        b.comment("Active effects (potions, buffs) on the Gearscope screen").push("effects");

        EFFECT_DISPLAY = b.comment(
                        "TOP          - row of effect tiles above the Gearscope frame. If there is not enough room",
                        "               above the frame (small window / auto scale), SCROLL_TAB is used instead.",
                        "SCROLL_GROUP - an \"Effects\" group at the top of the attribute scroll.",
                        "SCROLL_TAB   - two tabs at the top of the attribute scroll: \"Attributes\" and \"Effects\".",
                        "OFF          - no effect display.")
                .defineEnum("display", EffectDisplayMode.SCROLL_TAB);

        b.pop();
        // A comment given before push describes the section itself rather than a value.
        b.comment(
                        "Damage reductions (Apotheosis affixes and gems, Spell Power resistance, ...) on the Gearscope screen.",
                        "Which damage types and sources are shown is set in assets/gearscope/gearscope/resistances.json.")
                .push("resistances");

        // This is the only value here that sets an explicit translation key; the others keep the
        // builder's default.
        RESISTANCE_DISPLAY = b.comment(
                        "SCROLL_TAB   - a \"Resists\" tab next to \"Attributes\" (and \"Effects\") at the top of the attribute",
                        "               scroll.",
                        "SCROLL_GROUP - a \"Resistances\" group at the top of the attribute scroll (next to \"Effects\", if",
                        "               the effects are shown as a group).",
                        "OFF          - no resistance display.",
                        "The order of the tabs and of these groups is set by attributes.tab_order in layout.json",
                        "(default: Attributes, Resists, Effects).")
                .translation("gearscope.configuration.resistanceDisplay")
                .defineEnum("display", ResistanceDisplayMode.SCROLL_TAB);

        // Off by default, so damage types at exactly 0 % reduction are skipped unless the player
        // opts in.
        RESISTANCE_SHOW_ZERO =
                b.comment("Also show damage types with 0 % reduction")
                        .define("showZero", false);

        RESISTANCE_SHOW_ALL_SCHOOLS = b.comment(
                        "Always list every entry of a group (e.g. the spell schools) separately, and always show sub rows",
                        "even if their value equals the parent row")
                .define("showAllSchools", false);

        // With OFF, the attributes still feed the resistance totals; the setting only controls
        // where they are listed.
        ATTRIBUTES_IN_RESISTS = b.comment(
                        "MOVE - attributes used as resistance sources (see resistances.json) are only shown in the",
                        "       resistance display, not in the attribute list.",
                        "COPY - shown in both places.",
                        "OFF  - only in the attribute list (their values still count in the resistance totals).")
                .defineEnum("attributesInResists", AttributesInResists.COPY);

        b.pop();
        b.comment("Attribute list on the Gearscope screen").push("attributes");

        HIDE_UNCHANGED = b.comment("Only show attributes whose value differs from their base value")
                .define("hideUnchanged", false);

        // The default is an empty list, so no group starts collapsed. The supplier gives the value
        // for a newly added entry, and the validator accepts only strings.
        COLLAPSED_GROUPS = b.comment("Attribute groups that are collapsed (group ids, e.g. \"magic\")")
                .defineListAllowEmpty("collapsedGroups", List.of(), () -> "other", o -> o instanceof String);

        // Plain ids, namespace wildcards and "!" exceptions all share one string list; only the
        // element type is checked here.
        HIDDEN_ATTRIBUTES = b.comment(
                        "Attributes that are never shown. Formats:",
                        "  minecraft:generic.luck  - a single attribute",
                        "  some_mod:*              - every attribute of a namespace",
                        "  !some_mod:visible_one   - shows an attribute again that a wildcard above hid",
                        "Attributes hidden by Apothic Attributes' \"Hidden Attributes\" config are hidden as well.")
                .defineListAllowEmpty("hiddenAttributes", List.of(), () -> "some_mod:*", o -> o instanceof String);

        b.pop();
        SPEC = b.build();
    }

    /**
     * Static-only holder; instances are never needed.
     */
    private GearscopeClientConfig() {}

    /** Whether the attribute group is collapsed. */
    public static boolean isCollapsed(String groupId) {
        // Exact, case-sensitive string match against the stored list, scanned linearly.
        return COLLAPSED_GROUPS.get().contains(groupId);
    }

    /** Collapses or expands an attribute group (persisted). */
    public static void setCollapsed(String groupId, boolean collapsed) {
        // Copied into an ArrayList because the stored value can be the immutable default
        // List.of(), where remove or add would throw.
        List<String> groups = new ArrayList<>(COLLAPSED_GROUPS.get());
        // Removing before the conditional add keeps each id at most once. For example, ["magic"]
        // with ("magic", true) becomes ["magic"] again, while ("magic", false) becomes [].
        groups.remove(groupId);
        if (collapsed) groups.add(groupId);
        // Replaces the whole list in memory; the next line writes it to the config file, so every
        // toggle costs one save.
        COLLAPSED_GROUPS.set(groups);
        SPEC.save();
    }

    /** Persists the hide-unchanged toggle. */
    public static void setHideUnchanged(boolean value) {
        // Same set-then-save pattern as setCollapsed, so the toggle survives a restart.
        HIDE_UNCHANGED.set(value);
        SPEC.save();
    }

}
