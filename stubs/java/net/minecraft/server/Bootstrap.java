// Stand-in for Minecraft's Bootstrap: registers the vanilla items, attributes, effects, potions and damage types once.
package net.minecraft.server;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Object[] loaded = {Attributes.ARMOR, MobEffects.SPEED, Potions.HEALING, Items.AIR, DamageTypes.GENERIC, MenuType.GENERIC_9x3};
    }
}
