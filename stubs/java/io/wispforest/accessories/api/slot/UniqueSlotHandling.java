// Stand-in for Accessories' UniqueSlotHandling: unique slot types carry their mod's namespace ("mod:name").
package io.wispforest.accessories.api.slot;

public final class UniqueSlotHandling {
    private UniqueSlotHandling() {
    }

    public static boolean isUniqueSlot(String slotName) {
        return slotName.indexOf(':') >= 0;
    }
}
