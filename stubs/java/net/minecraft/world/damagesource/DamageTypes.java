// Stand-in for Minecraft's DamageTypes: the vanilla damage types and their tags, in the registry levels share.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    /** The damage type registry of every level; mods add their types and tags here. */
    public static final Registry<DamageType> REGISTRY = new Registry<>(Registries.DAMAGE_TYPE);
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack");
    public static final ResourceKey<DamageType> ARROW = register("arrow");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt");
    public static final ResourceKey<DamageType> FALL = register("fall");
    public static final ResourceKey<DamageType> MAGIC = register("magic");

    static {
        // These tags hold fewer types than in Minecraft, where is_fire also holds lava and
        // is_projectile holds more than arrows.
        tag("is_fall", FALL);
        tag("is_fire", IN_FIRE, ON_FIRE);
        tag("is_projectile", ARROW);
        tag("is_explosion", EXPLOSION);
        tag("is_lightning", LIGHTNING_BOLT);
    }

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return REGISTRY.register(id, new DamageType(name)).key();
    }

    @SafeVarargs
    private static void tag(String name, ResourceKey<DamageType>... types) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        for (ResourceKey<DamageType> type : types) REGISTRY.addToTag(tag, type.location());
    }
}
