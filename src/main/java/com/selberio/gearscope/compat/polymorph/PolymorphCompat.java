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
        // Screens other than Gearscope get null, meaning no widget from this factory.
        PolymorphWidgets.getInstance().registerWidget(
            screen -> screen instanceof GearscopeScreen gearscopeScreen
                ? new GearscopeRecipesWidget(gearscopeScreen, gearscopeScreen.getMenu().getSlot(GearscopeMenu.RESULT_SLOT))
                : null);
    }
}
