/*
 * Reports, for one item stack against a given damage source and target, the damage-reduction
 * factor of each socketed gem bonus and each affix that lowers damage, passing each name and
 * factor to the output. initClient hands a new instance to Resistances.setItemProvider, and
 * collect is then called per stack. The instance keeps a failed flag: the first runtime or linkage
 * error during a read sets it and logs once, and every later collect returns with no output.
 */
package com.selberio.gearscope.compat.apotheosis;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.client.resistances.ItemResistanceProvider;
import com.selberio.gearscope.client.resistances.Resistances;

import dev.shadowsoffire.apotheosis.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.affix.effect.DamageReductionAffix;
import dev.shadowsoffire.apotheosis.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.socket.gem.GemInstance;
import dev.shadowsoffire.apotheosis.socket.gem.bonus.DamageReductionBonus;
import dev.shadowsoffire.apotheosis.socket.gem.bonus.GemBonus;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Apotheosis wiring.
 *
 * <p>Reports the damage reductions of an item's socketed gems and affixes. A failing third-party
 * read is caught once, remembered, and never retried.
 */
public final class ApotheosisCompat implements ItemResistanceProvider {

    /**
     * The mod id this compat targets.
     */
    public static final String MOD_ID = "apotheosis";

    /**
     * Once a read fails, nothing is read again.
     */
    private boolean failed;

    private ApotheosisCompat() {
    }

    /**
     * Installs the provider.
     */
    public static void initClient() {
        Resistances.setItemProvider(new ApotheosisCompat());
    }

    @Override
    public void collect(ItemStack stack, DamageSource source, LivingEntity target, Output out) {
        if (failed) {
            return;
        }

        try {
            for (GemInstance gem : SocketHelper.getGems(stack)) {
                if (!gem.isValid()) {
                    continue;
                }
                // An empty bonus becomes null and fails the instanceof check below, so gems with
                // no bonus are skipped.
                GemBonus bonus = gem.getBonus().orElse(null);
                if (bonus instanceof DamageReductionBonus reduction) {
                    float factor = reduction.onHurt(gem, source, target, 1.0F);
                    // A factor of exactly 1.0 means no effect for this source and target, so that
                    // entry is not listed.
                    if (factor != 1.0F) {
                        out.accept(gem.gemStack().getHoverName(), factor);
                    }
                }
            }

            for (AffixInstance affix : AffixHelper.getAffixes(stack).values()) {
                if (!affix.isValid()) {
                    continue;
                }
                if (affix.getAffix() instanceof DamageReductionAffix reduction) {
                    float factor = reduction.onHurt(affix, source, target, 1.0F);
                    if (factor != 1.0F) {
                        out.accept(affix.getName(true), factor);
                    }
                }
            }
        } catch (RuntimeException | LinkageError e) {
            failed = true;
            Gearscope.LOGGER.error(
                    "Gearscope: reading Apotheosis damage reductions failed, they are no longer shown", e);
        }
    }
}
