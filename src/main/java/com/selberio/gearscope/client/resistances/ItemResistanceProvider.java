package com.selberio.gearscope.client.resistances;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Supplies resistance contributions for an item stack against a damage source.
 */
public interface ItemResistanceProvider {

    /** Output sink for a provider's contributions. */
    interface Output {
        /**
         * May be called several times or not at all for one stack; source is a text component, not
         * the damage source.
         */
        void accept(Component source, double value);
    }

    /** Emit zero or more contributions for the given stack, damage source and wearer. */
    void collect(ItemStack stack, DamageSource source, LivingEntity wearer, Output out);

    /** No-op provider. */
    ItemResistanceProvider NONE = (stack, source, wearer, out) -> {};
}
