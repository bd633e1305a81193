// Stand-in for Better Party's party action payload: a client's request to the server.
package dev.betterparty.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartyActionPayload(Action action, String argument) implements CustomPacketPayload {
    public static final Type<PartyActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("better_party", "party_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PartyActionPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.action().ordinal());
                buf.writeUtf(payload.argument());
            },
            buf -> new PartyActionPayload(Action.values()[buf.readVarInt()], buf.readUtf()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public enum Action {
        REQUEST_SYNC
    }
}
