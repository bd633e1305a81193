// Stand-in for Minecraft's Potions: the potions the mod names, registered.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only healing and harming, unlike Minecraft's full potion list.
 */
public final class Potions {
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> HARMING = register("harming");

    private Potions() {
    }

    private static Holder<Potion> register(String name) {
        return BuiltInRegistries.POTION.register(ResourceLocation.withDefaultNamespace(name), new Potion());
    }
}
