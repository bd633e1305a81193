// Stand-in for Accessories' mod entry: registers its payloads on the stand-in connection.
package io.wispforest.accessories;

import io.wispforest.accessories.networking.client.SyncContainerData;
import io.wispforest.accessories.networking.server.SyncCosmeticToggle;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("accessories")
public class Accessories {
    public Accessories(IEventBus modBus, ModContainer container) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToServer(SyncCosmeticToggle.TYPE, SyncCosmeticToggle.STREAM_CODEC, SyncCosmeticToggle::handle)
                .playToClient(SyncContainerData.TYPE, SyncContainerData.STREAM_CODEC, SyncContainerData::handle));
    }
}
