// Stand-in for Minecraft's MobEffectTextureManager: the effect icon sprites of the mob effect atlas.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class MobEffectTextureManager {
    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");

    public TextureAtlasSprite get(Holder<MobEffect> effect) {
        ResourceLocation id = effect.unwrapKey().map(key -> key.location().withPath(path -> "mob_effect/" + path))
                .orElse(ResourceLocation.withDefaultNamespace("missingno"));
        // Always builds a new sprite, where Minecraft looks the id up in the loaded atlas.
        return new TextureAtlasSprite(ATLAS, id);
    }
}
