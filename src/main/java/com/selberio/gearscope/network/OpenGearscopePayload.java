/*
 * An empty request from the client to open the Gearscope menu. Its unit codec writes no bytes and
 * decodes to one shared instance, so only the payload type identifies it.
 */
package com.selberio.gearscope.network;

import com.selberio.gearscope.Gearscope;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenGearscopePayload() implements CustomPacketPayload {
    public static final Type<OpenGearscopePayload> TYPE = new Type<>(Gearscope.id("open_gearscope"));
    public static final StreamCodec<ByteBuf, OpenGearscopePayload> STREAM_CODEC = StreamCodec.unit(new OpenGearscopePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
