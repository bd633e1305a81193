package com.selberio.gearscope.compat.polymorph;

import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Integration with Polymorph. Registers a recipe widget for any {@link GearscopeScreen},
 * bound to the menu's result slot.
 */
public final class PolymorphCompat {
    public static final String MOD_ID = "polymorph";

    private PolymorphCompat() {
    }

    public static void initClient(IEventBus modEventBus) {
        modEventBus.addListener(PolymorphCompat::onClientSetup);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Screens other than Gearscope get null, meaning no widget from this factory. Slot 0 is
        // the crafting result slot. The cast assumes every GearscopeScreen holds a GearscopeMenu.
        PolymorphWidgets.getInstance().registerWidget(
            screen -> screen instanceof GearscopeScreen gearscopeScreen
                ? new GearscopeRecipesWidget(gearscopeScreen, ((GearscopeMenu) gearscopeScreen.getMenu()).getSlot(0))
                : null);
    }
}
