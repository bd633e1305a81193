package com.selberio.gearscope.core;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One accessory slot type: its slot name, number of slots and group name
 * ({@link #UNSORTED_GROUP} for slots in no group). Encoding and decoding cap string lengths,
 * spec counts and total slot counts.
 */
public record AccessorySlotSpec(String slotName, int size, String groupName) {

    /** Group name for accessory slots in no group. */
    public static final String UNSORTED_GROUP = "unsorted";

    /** Bound for spec counts. */
    private static final int MAX_SPECS = 1024;

    /** Bound for accessory slots across all specs. */
    private static final int MAX_TOTAL_SLOTS = 2048;

    /** Bound for every encoded string. */
    private static final int MAX_STRING_LENGTH = 256;

    /**
     * Returns the leading specs that fit within the spec count, total slot count and string
     * length limits.
     */
    public static List<AccessorySlotSpec> capped(List<AccessorySlotSpec> specs) {
        List<AccessorySlotSpec> capped = new ArrayList<>();
        int total = 0;
        for (AccessorySlotSpec spec : specs) {
            // Stops at the first spec over a limit instead of skipping it, so the result is a
            // prefix. For example, sizes 2000 then 100 keep only the first, since 2100 exceeds
            // 2048.
            if (capped.size() >= MAX_SPECS || total + spec.size() > MAX_TOTAL_SLOTS
                    || spec.slotName().length() > MAX_STRING_LENGTH
                    || spec.groupName().length() > MAX_STRING_LENGTH) {
                break;
            }
            capped.add(spec);
            total += spec.size();
        }
        return List.copyOf(capped);
    }

    /**
     * Expects capped input. writeUtf throws on strings over MAX_STRING_LENGTH, and readList
     * rejects counts or totals past the caps.
     */
    public static void writeList(FriendlyByteBuf buf, List<AccessorySlotSpec> specs) {
        buf.writeVarInt(specs.size());
        for (AccessorySlotSpec spec : specs) {
            buf.writeUtf(spec.slotName(), MAX_STRING_LENGTH);
            buf.writeVarInt(spec.size());
            buf.writeUtf(spec.groupName(), MAX_STRING_LENGTH);
        }
    }

    public static List<AccessorySlotSpec> readList(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        // Checked before the list is sized from it, so a huge count cannot allocate a huge list.
        if (count < 0 || count > MAX_SPECS) {
            throw new DecoderException("Invalid accessory slot type count: " + count);
        }
        List<AccessorySlotSpec> specs = new ArrayList<>(count);
        int totalSlots = 0;
        for (int i = 0; i < count; i++) {
            String slotName = buf.readUtf(MAX_STRING_LENGTH);
            int size = buf.readVarInt();
            // Compared against the remaining budget so the running sum cannot overflow. For
            // example, after 2000 slots a size of 49 is rejected.
            if (size < 0 || size > MAX_TOTAL_SLOTS - totalSlots) {
                throw new DecoderException("Invalid accessory slot size " + size + " for " + slotName);
            }
            totalSlots += size;
            // The group name is read after the size, matching writeList's field order.
            specs.add(new AccessorySlotSpec(slotName, size, buf.readUtf(MAX_STRING_LENGTH)));
        }
        return List.copyOf(specs);
    }
}
