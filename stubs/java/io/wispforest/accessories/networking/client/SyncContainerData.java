// Stand-in for Accessories' container sync: brings a container's size and render flags to the client player.
package io.wispforest.accessories.networking.client;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncContainerData(String slotName, List<Boolean> renders) implements CustomPacketPayload {
    public static final Type<SyncContainerData> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("accessories", "sync_container_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncContainerData> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.slotName());
                buf.writeVarInt(payload.renders().size());
                payload.renders().forEach(buf::writeBoolean);
            },
            buf -> {
                String name = buf.readUtf();
                List<Boolean> renders = new ArrayList<>();
                for (int i = buf.readVarInt(); i > 0; i--) renders.add(buf.readBoolean());
                return new SyncContainerData(name, renders);
            });

    public static void handle(SyncContainerData payload, IPayloadContext context) {
        AccessoriesCapability capability = AccessoriesCapability.get(context.player());
        AccessoriesContainer container = capability == null ? null : capability.getContainers().get(payload.slotName());
        if (container != null) {
            container.setSize(payload.renders().size());
            for (int i = 0; i < payload.renders().size(); i++) container.setShouldRender(i, payload.renders().get(i));
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
