/*
 * Tests the limits AccessorySlotSpec puts on slot lists, and the bounds the spec-list and
 * quick-move-order codecs enforce when reading. capped keeps the leading specs up to the first one
 * over a limit. readList throws DecoderException for a bad count or size. The quick-move payload
 * decoder throws IllegalArgumentException for a length above 4096 or below zero.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.network.AccessoryQuickMoveOrderPayload;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/** The rules the menu's accessory slots and quick-move order rest on: spec caps and the wire limits. */
class MenuRulesTest {
    /**
     * The third field is fixed, so the tests vary only name and size.
     */
    private static AccessorySlotSpec spec(String name, int size) {
        return new AccessorySlotSpec(name, size, "rings");
    }

    /**
     * Writes raw VarInts, so a test can hand-craft counts and lengths that the writers would not
     * produce.
     */
    private static RegistryFriendlyByteBuf buf(int... varInts) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        for (int value : varInts) {
            buf.writeVarInt(value);
        }
        return buf;
    }

    @Test
    void cappedKeepsTheLeadingSpecsWithinTheLimits() {
        // Stops at the first spec over a limit: 2000 + 100 slots is too many, so the 10 after is dropped too.
        assertEquals(List.of(spec("a", 2000)), AccessorySlotSpec.capped(List.of(spec("a", 2000), spec("b", 100), spec("c", 10))));
        // 2000 + 48 = 2048 slots is still within the limit; the read test below shows 2049 being
        // refused.
        assertEquals(List.of(spec("a", 2000), spec("b", 48)), AccessorySlotSpec.capped(List.of(spec("a", 2000), spec("b", 48))));
        // 1025 one-slot specs exceed the count limit, so the first 1024 are kept.
        assertEquals(1024, AccessorySlotSpec.capped(Collections.nCopies(1025, spec("a", 1))).size());
        String tooLong = "x".repeat(257);
        // A 257-character name ends the list at that spec, dropping the valid "c" after it.
        assertEquals(List.of(spec("a", 1)), AccessorySlotSpec.capped(List.of(spec("a", 1), spec(tooLong, 1), spec("c", 1))));
        // The third field has a length limit too; breaking it in the first spec leaves an empty
        // list.
        assertEquals(List.of(), AccessorySlotSpec.capped(List.of(new AccessorySlotSpec("a", 1, tooLong))));
    }

    @Test
    void readListTakesWhatWriteListWroteAndRejectsBadCountsAndSizes() {
        // Round trip at the edges: a 256-character name and 2 + 2046 = 2048 slots.
        List<AccessorySlotSpec> specs = List.of(spec("ring", 2), new AccessorySlotSpec("x".repeat(256), 2046, "unsorted"));
        FriendlyByteBuf out = buf();
        AccessorySlotSpec.writeList(out, specs);
        assertEquals(specs, AccessorySlotSpec.readList(out));

        // A count of -1 or 1025 is refused before any spec is read.
        assertThrows(DecoderException.class, () -> AccessorySlotSpec.readList(buf(-1)));
        assertThrows(DecoderException.class, () -> AccessorySlotSpec.readList(buf(1025)));
        // writeList writes these lists as given, so readList itself must refuse a negative size
        // and a total of 2049 slots.
        for (List<AccessorySlotSpec> bad : List.of(List.of(spec("a", -1)), List.of(spec("a", 2000), spec("b", 49)))) {
            FriendlyByteBuf wire = buf();
            AccessorySlotSpec.writeList(wire, bad);
            assertThrows(DecoderException.class, () -> AccessorySlotSpec.readList(wire));
        }
    }

    @Test
    void quickMoveOrderPayloadCapsItsLength() {
        RegistryFriendlyByteBuf out = buf();
        AccessoryQuickMoveOrderPayload.STREAM_CODEC.encode(out, new AccessoryQuickMoveOrderPayload(7, new int[]{48, 46}));
        AccessoryQuickMoveOrderPayload read = AccessoryQuickMoveOrderPayload.STREAM_CODEC.decode(out);
        assertEquals(7, read.containerId());
        assertArrayEquals(new int[]{48, 46}, read.slotOrder());

        // Header of container id 7 and length 4096, then 4096 zero bytes, each read as the VarInt
        // 0.
        RegistryFriendlyByteBuf full = buf(7, 4096);
        full.writeZero(4096);
        assertEquals(4096, AccessoryQuickMoveOrderPayload.STREAM_CODEC.decode(full).slotOrder().length);
        // No entries follow these lengths, so the IllegalArgumentException shows that the length
        // is checked before any entry is read.
        assertThrows(IllegalArgumentException.class, () -> AccessoryQuickMoveOrderPayload.STREAM_CODEC.decode(buf(7, 4097)));
        assertThrows(IllegalArgumentException.class, () -> AccessoryQuickMoveOrderPayload.STREAM_CODEC.decode(buf(7, -1)));
    }
}
