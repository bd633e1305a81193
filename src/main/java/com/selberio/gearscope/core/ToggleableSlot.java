package com.selberio.gearscope.core;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;

/**
 * A slot whose visibility is controlled by a supplier and which may be
 * marked as cosmetic.
 */
public interface ToggleableSlot {
    /**
     * Takes a supplier, not a fixed flag, so the visibility answer can change after this call.
     */
    void gearscope$setVisibility(BooleanSupplier isVisible);

    boolean gearscope$isCosmetic();

    /** Tooltip shown for the empty slot. */
    List<Component> gearscope$emptySlotTooltip();
}
