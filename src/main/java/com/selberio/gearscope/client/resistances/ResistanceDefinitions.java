/*
 * Holds a resistance profile as record data: how accessory slots are treated, the rows to show,
 * and which attributes feed them under which combine rule. Rows are flat records linked by a
 * parent id and carry an order number; a group row instead holds a tag and an exclude list. The
 * package-private row and icon helpers and the public schoolIcon build the built-in DEFAULT
 * profile. The byName and byId lookups turn text into enum values and yield null when nothing
 * matches.
 */
package com.selberio.gearscope.client.resistances;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Resistance profile: accessory slot handling, rows and attribute sources.
 * {@link #DEFAULT} is the built-in profile.
 */
public record ResistanceDefinitions(
        AccessorySlots accessorySlots,
        List<RowDefinition> rows,
        List<AttributeSource> attributeSources) {

    /** How accessory slots are handled. */
    public enum AccessorySlots {
        INFO,
        COUNT,
        IGNORE;

        @Nullable
        static AccessorySlots byName(String name) {
            // Linear scan over values(); a null name matches nothing because equalsIgnoreCase
            // returns false for null, so text such as "count" or "Count" gives COUNT and anything
            // unknown falls through to null.
            for (AccessorySlots value : values()) {
                if (value.name().equalsIgnoreCase(name)) return value;
            }
            return null;
        }
    }

    /** The combine rule of an attribute source. */
    public enum SourceType {
        SPELL_POWER_RESISTANCE,
        MULTIPLIER,
        SPELL_ENGINE_DAMAGE_TAKEN;

        /**
         * Lower-cases with Locale.ROOT so the id does not vary with the default locale;
         * SPELL_ENGINE_DAMAGE_TAKEN gives "spell_engine_damage_taken".
         */
        public String id() {
            return this.name().toLowerCase(Locale.ROOT);
        }

        @Nullable
        static SourceType byId(String id) {
            for (SourceType value : values()) {
                // Unlike AccessorySlots.byName this match is case-sensitive against id():
                // "multiplier" gives MULTIPLIER, while "MULTIPLIER" or null gives null.
                if (value.id().equals(id)) return value;
            }
            return null;
        }
    }

    /** A row, or a group header over child rows. */
    public record RowDefinition(
            String id,
            @Nullable ResourceLocation damageType,
            int order,
            @Nullable String parent,
            String nameKey,
            String descKey,
            boolean group,
            @Nullable Icon icon,
            @Nullable ResourceLocation childrenFromTag,
            List<ResourceLocation> exclude,
            @Nullable String autoName) {

        /** Rows with an automatic name. */
        public boolean automatic() {
            // Only null is tested, so an empty autoName still makes the row automatic.
            return autoName != null;
        }
    }

    /** A row icon: an attribute icon, a mob-effect texture, an item, or none. */
    public record Icon(
            @Nullable ResourceLocation attribute,
            @Nullable ResourceLocation texture,
            @Nullable ResourceLocation item) {
    }

    /** An attribute source: which attribute, which combine rule, which damage tag. */
    public record AttributeSource(
            ResourceLocation attribute,
            SourceType type,
            @Nullable ResourceLocation damageTag) {
    }

    /**
     * Thirteen rows: seven plain rows at orders 10 to 70, the "spells" group at 75 with no damage
     * type, and five children at 76 to 80 whose parent is "spells". Of the three attribute sources
     * only the fall multiplier is limited to a damage tag, minecraft:is_fall.
     */
    public static final ResistanceDefinitions DEFAULT = new ResistanceDefinitions(
            AccessorySlots.INFO,
            List.of(
                    row("physical", "minecraft:player_attack", 10, null, icon("minecraft:generic.armor", null, "minecraft:iron_sword")),
                    row("projectile", "minecraft:arrow", 20, null, icon("apothic_attributes:projectile_damage", null, "minecraft:arrow")),
                    row("fire", "minecraft:on_fire", 30, null, icon("apothic_attributes:fire_damage", null, "minecraft:blaze_powder")),
                    row("explosion", "minecraft:explosion", 40, null, icon(null, null, "minecraft:tnt")),
                    row("lightning", "minecraft:lightning_bolt", 50, null, icon("spell_power:lightning", null, "minecraft:lightning_rod")),
                    row("fall", "minecraft:fall", 60, null, icon("minecraft:generic.fall_damage_multiplier", null, "minecraft:feather")),
                    row("magic", "minecraft:magic", 70, null, icon(null, null, "minecraft:potion")),
                    new RowDefinition("spells", null, 75, null,
                            defaultNameKey("spells"), defaultNameKey("spells") + ".desc", true,
                            icon("spell_power:resistance.generic", "spell_power:textures/mob_effect/generic.png", null),
                            ResourceLocation.parse("spell_power:all"),
                            List.of(ResourceLocation.parse("spell_power:healing"), ResourceLocation.parse("spell_power:generic")),
                            null),
                    row("arcane", "spell_power:arcane", 76, "spells", schoolIcon(ResourceLocation.parse("spell_power:arcane"))),
                    row("spell_fire", "spell_power:fire", 77, "spells", schoolIcon(ResourceLocation.parse("spell_power:fire"))),
                    row("frost", "spell_power:frost", 78, "spells", schoolIcon(ResourceLocation.parse("spell_power:frost"))),
                    row("soul", "spell_power:soul", 79, "spells", schoolIcon(ResourceLocation.parse("spell_power:soul"))),
                    row("spell_lightning", "spell_power:lightning", 80, "spells", schoolIcon(ResourceLocation.parse("spell_power:lightning")))
            ),
            List.of(
                    new AttributeSource(ResourceLocation.parse("spell_power:resistance.generic"), SourceType.SPELL_POWER_RESISTANCE, null),
                    new AttributeSource(ResourceLocation.parse("minecraft:generic.fall_damage_multiplier"), SourceType.MULTIPLIER, ResourceLocation.parse("minecraft:is_fall")),
                    new AttributeSource(ResourceLocation.parse("spell_engine:damage_taken"), SourceType.SPELL_ENGINE_DAMAGE_TAKEN, null)
            )
    );

    /**
     * Builds a plain, non-group row with no tag, no exclusions and no autoName; row("fall", ...)
     * gets name key "gearscope.resist.fall" and description key "gearscope.resist.fall.desc".
     */
    static RowDefinition row(String id, String damageType, int order, @Nullable String parent, @Nullable Icon icon) {
        return new RowDefinition(id, ResourceLocation.parse(damageType), order, parent,
                defaultNameKey(id), defaultNameKey(id) + ".desc", false, icon, null, List.of(), null);
    }

    /**
     * Parses each non-null string and leaves null ones null, so icon(null, null, "minecraft:tnt")
     * is an item-only icon.
     */
    static Icon icon(@Nullable String attribute, @Nullable String texture, @Nullable String item) {
        return new Icon(
                attribute != null ? ResourceLocation.parse(attribute) : null,
                texture != null ? ResourceLocation.parse(texture) : null,
                item != null ? ResourceLocation.parse(item) : null);
    }

    /** The mob-effect texture of a spell school's damage type. */
    public static Icon schoolIcon(ResourceLocation damageType) {
        // Uses the damage-type id as the attribute and keeps its namespace for the texture:
        // spell_power:frost gives spell_power:textures/mob_effect/frost.png.
        return new Icon(damageType, damageType.withPath(path -> "textures/mob_effect/" + path + ".png"), null);
    }

    static String defaultNameKey(String id) {
        // Both plain rows and the spells group take their name key from this prefix plus the id,
        // e.g. "spells" gives "gearscope.resist.spells".
        return "gearscope.resist." + id;
    }
}
