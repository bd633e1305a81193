// Stand-in for Polymorph's client entry: makes the recipe widget when a screen opens.
package com.illusivesoulworks.polymorph.standin;

import com.illusivesoulworks.polymorph.api.client.PolymorphWidgets;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "polymorph", dist = Dist.CLIENT)
public class PolymorphStandIn {
    public PolymorphStandIn(IEventBus modEventBus, ModContainer container) {
        PolymorphWidgets.reset();
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Opening.class,
            event -> PolymorphWidgets.getInstance().onScreenOpening(event.getNewScreen()));
    }
}
