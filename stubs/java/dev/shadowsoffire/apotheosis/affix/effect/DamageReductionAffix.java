// Stand-in for Apotheosis' affix that reduces incoming damage of some damage types.
package dev.shadowsoffire.apotheosis.affix.effect;

import dev.shadowsoffire.apotheosis.affix.Affix;
import dev.shadowsoffire.apotheosis.affix.AffixInstance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/** Takes a fraction off matching damage: {@code min} at level 0 up to {@code max} at level 1. */
public class DamageReductionAffix extends Affix {
    private final TagKey<DamageType> damageTypes;
    private final float min;
    private final float max;

    public DamageReductionAffix(ResourceLocation id, TagKey<DamageType> damageTypes, float min, float max) {
        super(id);
        this.damageTypes = damageTypes;
        this.min = min;
        this.max = max;
    }

    /** The damage left after this affix. */
    public float onHurt(AffixInstance inst, DamageSource source, LivingEntity target, float amount) {
        return source.is(damageTypes) ? amount * (1 - (min + (max - min) * inst.level())) : amount;
    }
}
