// Stand-in for Apotheosis' socket helper: the gems socketed in an item stack, kept as a component.
package dev.shadowsoffire.apotheosis.socket;

import dev.shadowsoffire.apotheosis.socket.gem.GemInstance;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public final class SocketHelper {
    public static final DataComponentType<List<GemInstance>> GEMS = new DataComponentType<>("apotheosis:socketed_gems");

    private SocketHelper() {
    }

    public static List<GemInstance> getGems(ItemStack stack) {
        List<GemInstance> gems = stack.get(GEMS);
        return gems == null ? List.of() : gems;
    }

    /** Sockets these gems into the stack, replacing any there. */
    public static void setGems(ItemStack stack, List<GemInstance> gems) {
        stack.set(GEMS, List.copyOf(gems));
    }
}
