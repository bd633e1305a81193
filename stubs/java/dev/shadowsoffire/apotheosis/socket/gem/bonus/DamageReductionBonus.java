// Stand-in for Apotheosis' gem bonus that reduces incoming damage of some damage types.
package dev.shadowsoffire.apotheosis.socket.gem.bonus;

import dev.shadowsoffire.apotheosis.socket.gem.GemInstance;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/** Takes the fraction {@code reduction} off damage whose type is in {@code damageTypes}. */
public class DamageReductionBonus extends GemBonus {
    private final TagKey<DamageType> damageTypes;
    private final float reduction;

    public DamageReductionBonus(TagKey<DamageType> damageTypes, float reduction) {
        this.damageTypes = damageTypes;
        this.reduction = reduction;
    }

    /** The damage left after this gem. */
    public float onHurt(GemInstance gem, DamageSource source, LivingEntity target, float amount) {
        return source.is(damageTypes) ? amount * (1 - reduction) : amount;
    }
}
