// Stand-in for Accessories' SyncCosmeticToggle: asks the server to flip whether an accessory slot renders.
package io.wispforest.accessories.networking.server;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncCosmeticToggle(String slotName, int slotIndex) implements CustomPacketPayload {
    public static final Type<SyncCosmeticToggle> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("accessories", "sync_cosmetic_toggle"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncCosmeticToggle> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.slotName());
                buf.writeVarInt(payload.slotIndex());
            },
            buf -> new SyncCosmeticToggle(buf.readUtf(), buf.readVarInt()));

    /** The stand-in toggles the sending player's slot; other entities are not supported. */
    public static SyncCosmeticToggle of(@Nullable LivingEntity entity, SlotType slotType, int slotIndex) {
        return new SyncCosmeticToggle(slotType.name(), slotIndex);
    }

    public static void handle(SyncCosmeticToggle payload, IPayloadContext context) {
        AccessoriesCapability capability = AccessoriesCapability.get(context.player());
        AccessoriesContainer container = capability == null ? null : capability.getContainers().get(payload.slotName());
        if (container != null && payload.slotIndex() >= 0 && payload.slotIndex() < container.getSize()) {
            container.setShouldRender(payload.slotIndex(), !container.shouldRender(payload.slotIndex()));
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
