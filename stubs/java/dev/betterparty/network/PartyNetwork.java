// Stand-in for Better Party's PartyNetwork: sends its payloads and handles them (a player's party is the player alone).
package dev.betterparty.network;

import dev.betterparty.client.PartyScreen;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class PartyNetwork {
    private PartyNetwork() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void handleAction(PartyActionPayload payload, IPayloadContext context) {
        if (payload.action() == PartyActionPayload.Action.REQUEST_SYNC && context.player() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, new PartySyncPayload(List.of(player.getGameProfile().getName())));
        }
    }

    public static void handleSync(PartySyncPayload payload, IPayloadContext context) {
        PartyScreen.members = List.copyOf(payload.members());
    }
}
