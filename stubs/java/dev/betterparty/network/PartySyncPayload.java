// Stand-in for Better Party's party sync payload: the server's party members for the client.
package dev.betterparty.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PartySyncPayload(List<String> members) implements CustomPacketPayload {
    public static final Type<PartySyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("better_party", "party_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, PartySyncPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.members().size());
                payload.members().forEach(buf::writeUtf);
            },
            buf -> {
                List<String> members = new ArrayList<>();
                for (int i = buf.readVarInt(); i > 0; i--) members.add(buf.readUtf());
                return new PartySyncPayload(members);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
