// Stand-in for NeoForge's PacketDistributor: sends payloads over the stand-in game's connection.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.StandInGame;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        StandInGame.current().connection().sendToServer(payload);
        for (CustomPacketPayload p : payloads) StandInGame.current().connection().sendToServer(p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The player argument is ignored in this stub; NeoForge sends to that player's own
        // connection.
        StandInGame.current().connection().sendToClient(payload);
        for (CustomPacketPayload p : payloads) StandInGame.current().connection().sendToClient(p);
    }
}
