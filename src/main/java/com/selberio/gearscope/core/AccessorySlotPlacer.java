package com.selberio.gearscope.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Places a list of accessory slot specs. Every slot gets its own placement.
 */
@FunctionalInterface
public interface AccessorySlotPlacer {

    /** Default placer: every slot unplaced. */
    AccessorySlotPlacer NONE = specs -> {
        // Sizes are summed so there is one entry per slot. For example, sizes 2 and 3 give five
        // UNPLACED entries in a mutable list.
        int total = 0;
        for (AccessorySlotSpec spec : specs) total += spec.size();
        return new ArrayList<>(Collections.nCopies(total, AccessoryPlacement.UNPLACED));
    };

    /** Returns one placement per slot, parallel to the flattened spec slots. */
    List<AccessoryPlacement> place(List<AccessorySlotSpec> specs);
}
