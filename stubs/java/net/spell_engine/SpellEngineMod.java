// Stand-in for Spell Engine's mod entry: its damage taken attribute (100 = normal damage).
package net.spell_engine;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("spell_engine")
public class SpellEngineMod {
    public static final Holder<Attribute> DAMAGE_TAKEN = BuiltInRegistries.ATTRIBUTE.register(
        ResourceLocation.fromNamespaceAndPath("spell_engine", "damage_taken"),
        new RangedAttribute("attribute.name.spell_engine.damage_taken", 100, 0, 10000).setSentiment(Attribute.Sentiment.NEGATIVE));

    public SpellEngineMod(IEventBus modEventBus, ModContainer container) {
    }
}
