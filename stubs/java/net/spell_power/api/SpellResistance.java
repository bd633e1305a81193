// Stand-in for Spell Power's resistance API: resistance attributes per damage type tag and the damage they let through.
package net.spell_power.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class SpellResistance {
    /** The spell schools; each has a damage type, a damage type tag and a spell power attribute. */
    public static final List<String> SCHOOLS = List.of("arcane", "fire", "frost", "healing", "lightning", "soul", "generic");
    /** Every spell damage type. */
    public static final TagKey<DamageType> ALL = TagKey.create(Registries.DAMAGE_TYPE, id("all"));

    private SpellResistance() {
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("spell_power", path);
    }

    /**
     * The damage left after the entity's resistances: the values of the resistance attributes
     * whose tag holds the damage type add up to a percentage taken off (at most all of it).
     */
    public static double resist(LivingEntity entity, double damage, DamageSource source) {
        double resistance = 0;
        for (Attributes.Entry entry : Attributes.all) {
            AttributeInstance instance = entity.getAttribute(entry.attributeEntry);
            if (instance != null && source.is(entry.damageTypes)) resistance += instance.getValue();
        }
        return damage * Math.max(0, 1 - resistance / 100);
    }

    public static final class Attributes {
        /** Generic resistance against every spell school, then one per damaging school. */
        public static final List<Entry> all = new ArrayList<>();

        public static final class Entry {
            public final Holder<Attribute> attributeEntry;
            public final TagKey<DamageType> damageTypes;

            Entry(Holder<Attribute> attributeEntry, TagKey<DamageType> damageTypes) {
                this.attributeEntry = attributeEntry;
                this.damageTypes = damageTypes;
            }
        }

        static {
            for (String school : SCHOOLS) {
                ResourceLocation type = id(school);
                DamageTypes.REGISTRY.register(type, new DamageType(school));
                DamageTypes.REGISTRY.addToTag(TagKey.create(Registries.DAMAGE_TYPE, type), type);
                DamageTypes.REGISTRY.addToTag(ALL, type);
                BuiltInRegistries.ATTRIBUTE.register(type,
                    new RangedAttribute("attribute.name.spell_power." + school, 0, 0, 10000));
            }
            for (String school : List.of("generic", "arcane", "fire", "frost", "lightning", "soul")) {
                String path = "resistance." + school;
                Holder<Attribute> attribute = BuiltInRegistries.ATTRIBUTE.register(id(path),
                    new RangedAttribute("attribute.name.spell_power." + path, 0, -100, 100));
                all.add(new Entry(attribute, school.equals("generic") ? ALL : TagKey.create(Registries.DAMAGE_TYPE, id(school))));
            }
        }

        private Attributes() {
        }
    }
}
