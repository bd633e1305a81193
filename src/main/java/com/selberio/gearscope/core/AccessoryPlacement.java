package com.selberio.gearscope.core;

import javax.annotation.Nullable;

/**
 * Where one accessory slot lands: its x/y position, an optional {@link #place} and an optional
 * {@link #tab} with the slot's {@link #tabPosition} inside that tab.
 */
public record AccessoryPlacement(int x, int y, @Nullable String place, @Nullable String tab, int tabPosition) {

    /** Placement for slots that have no position. */
    public static final AccessoryPlacement UNPLACED = new AccessoryPlacement(0, 0, null, null, 0);

    /**
     * Only place decides this. UNPLACED sits at 0, 0 and is still not placed.
     */
    public boolean isPlaced() {
        return place != null;
    }

    /**
     * tabPosition only has meaning when this is true.
     */
    public boolean isInTab() {
        return tab != null;
    }
}
