// Stand-in for Better Party's mod entry: registers its payloads on the stand-in connection.
package dev.betterparty;

import dev.betterparty.network.PartyActionPayload;
import dev.betterparty.network.PartyNetwork;
import dev.betterparty.network.PartySyncPayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("better_party")
public class BetterParty {
    public BetterParty(IEventBus modBus, ModContainer container) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToServer(PartyActionPayload.TYPE, PartyActionPayload.STREAM_CODEC, PartyNetwork::handleAction)
                .playToClient(PartySyncPayload.TYPE, PartySyncPayload.STREAM_CODEC, PartyNetwork::handleSync));
    }
}
