// Stand-in for Spell Power's mod entry: registers its schools' damage types, tags and attributes.
package net.spell_power;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.spell_power.api.SpellResistance;

@Mod("spell_power")
public class SpellPowerMod {
    public SpellPowerMod(IEventBus modEventBus, ModContainer container) {
        // Loading the class registers everything, once per JVM.
        SpellResistance.Attributes.all.size();
    }
}
