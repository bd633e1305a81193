// Stand-in for Apotheosis' socketed gem: the gem's item stack and the bonus it gives this item.
package dev.shadowsoffire.apotheosis.socket.gem;

import dev.shadowsoffire.apotheosis.socket.gem.bonus.GemBonus;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

public record GemInstance(ItemStack gemStack, @Nullable GemBonus bonus) {
    /** A gem counts only with a gem stack and a bonus for the item it sits in. */
    public boolean isValid() {
        return !gemStack.isEmpty() && bonus != null;
    }

    public Optional<GemBonus> getBonus() {
        return Optional.ofNullable(bonus);
    }
}
