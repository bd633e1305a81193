package com.selberio.gearscope.compat.accessories;

import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeMenuOpener;

import io.wispforest.accessories.api.events.ContainersChangeCallback;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/**
 * The entry point of the Accessories integration: registers the Accessories slot source and the
 * listeners that keep its cached state current.
 */
public final class AccessoriesCompat {

    public static final String MOD_ID = "accessories";

    private AccessoriesCompat() {
    }

    public static void init() {
        // Slot source registration comes before the listeners, so the source is in place before
        // any change callback can mark a menu dirty.
        GearscopeServices.setSlotSource(new AccessoriesSlotSource());

        // The registry scans of UsedSlotTypes are cached; drop them whenever tags reload.
        NeoForge.EVENT_BUS.addListener((final TagsUpdatedEvent event) -> UsedSlotTypes.clearCache());

        // Only server players with a Gearscope menu open are marked dirty. The mark is made only
        // when at least one value in the map is TRUE.
        ContainersChangeCallback.EVENT.register((entity, capability, map) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }
            // A player with no Gearscope menu open has nothing to refresh, so the change is
            // ignored.
            if (!(player.containerMenu instanceof GearscopeMenu)) {
                return;
            }

            if (map.containsValue(Boolean.TRUE)) {
                GearscopeMenuOpener.markDirty(player);
            }
        });
    }
}
