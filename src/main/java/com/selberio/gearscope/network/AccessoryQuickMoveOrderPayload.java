/*
 * Sends a container id and an ordered list of slot indices from client to server. Both are encoded
 * as varints: the id, then the array length, then each index in order. Decoding reads them back in
 * that same sequence and checks the length before it allocates the array.
 */
package com.selberio.gearscope.network;

import com.selberio.gearscope.Gearscope;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record AccessoryQuickMoveOrderPayload(int containerId, int[] slotOrder) implements CustomPacketPayload {
    public static final Type<AccessoryQuickMoveOrderPayload> TYPE = new Type<>(Gearscope.id("accessory_quick_move_order"));
    /**
     * This is the largest length that decoding accepts, so a received length cannot make the
     * server allocate an array of any size it likes.
     */
    private static final int MAX_SLOTS = 4096;

    public static final StreamCodec<RegistryFriendlyByteBuf, AccessoryQuickMoveOrderPayload> STREAM_CODEC = StreamCodec.of((buf, payload) -> {
        buf.writeVarInt(payload.containerId());
        buf.writeVarInt(payload.slotOrder().length);
        for (int index : payload.slotOrder()) {
            buf.writeVarInt(index);
        }
    }, buf -> {
        int containerId = buf.readVarInt();
        int length = buf.readVarInt();
        // A length of 5000 is rejected here with a message. A negative length is also rejected
        // here rather than failing later at array creation.
        if (length < 0 || length > MAX_SLOTS) {
            throw new IllegalArgumentException("Invalid accessory slot order length: " + length);
        }

        int[] slotOrder = new int[length];
        for (int index = 0; index < slotOrder.length; index++) {
            slotOrder[index] = buf.readVarInt();
        }

        return new AccessoryQuickMoveOrderPayload(containerId, slotOrder);
    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
