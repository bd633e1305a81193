// Stand-in for Apotheosis' affix helper: the affixes an item stack carries, kept as a component.
package dev.shadowsoffire.apotheosis.affix;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AffixHelper {
    public static final DataComponentType<Map<ResourceLocation, AffixInstance>> AFFIXES = new DataComponentType<>("apotheosis:affixes");

    private AffixHelper() {
    }

    public static Map<ResourceLocation, AffixInstance> getAffixes(ItemStack stack) {
        Map<ResourceLocation, AffixInstance> affixes = stack.get(AFFIXES);
        return affixes == null ? Map.of() : affixes;
    }

    /** Adds an affix to the stack, replacing one with the same id. */
    public static void applyAffix(ItemStack stack, AffixInstance affix) {
        Map<ResourceLocation, AffixInstance> affixes = new LinkedHashMap<>(getAffixes(stack));
        affixes.put(affix.getAffix().getId(), affix);
        stack.set(AFFIXES, Map.copyOf(affixes));
    }
}
