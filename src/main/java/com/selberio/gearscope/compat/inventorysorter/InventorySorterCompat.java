/*
 * Registers Gearscope's own slot types with Inventory Sorter so that its sorting leaves them
 * alone. init adds a listener to the mod event bus. When the InterModEnqueueEvent fires, the
 * listener sends one "slotblacklist" message naming each listed slot class to the inventorysorter
 * mod. The accessory slot is given only as a class-name string.
 */
package com.selberio.gearscope.compat.inventorysorter;

import com.selberio.gearscope.core.PlaceholderSlot;
import com.selberio.gearscope.menu.GearscopeCraftingSlot;
import com.selberio.gearscope.menu.GearscopeOffhandSlot;
import com.selberio.gearscope.menu.GearscopeResultSlot;
import com.selberio.gearscope.menu.ToggleableArmorSlot;

import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;

/** Integration with Inventory Sorter. */
public final class InventorySorterCompat {
    public static final String MOD_ID = "inventorysorter";

    // Gearscope slot classes that Inventory Sorter must not sort into.
    private static final List<String> BLACKLISTED_SLOT_CLASSES = List.of(
        GearscopeResultSlot.class.getName(),
        GearscopeCraftingSlot.class.getName(),
        ToggleableArmorSlot.class.getName(),
        GearscopeOffhandSlot.class.getName(),
        PlaceholderSlot.class.getName(),
        "com.selberio.gearscope.compat.accessories.GearscopeAccessorySlot"
    );

    private InventorySorterCompat() {}

    /**
     * Call this before the InterModEnqueueEvent fires, since a listener added later misses that
     * event.
     */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(InventorySorterCompat::onEnqueueImc);
    }

    private static void onEnqueueImc(InterModEnqueueEvent event) {
        // One slot blacklist message per concrete slot class.
        for (String className : BLACKLISTED_SLOT_CLASSES) {
            // Each lambda captures its own loop variable, so every message supplier returns a
            // different class name.
            InterModComms.sendTo(MOD_ID, "slotblacklist", () -> className);
        }
    }
}
