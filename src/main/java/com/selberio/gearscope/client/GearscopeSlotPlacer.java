package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.core.AccessoryPlacement;
import com.selberio.gearscope.core.AccessorySlotPlacer;
import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.core.GearscopeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns accessory slot specs into slot positions on the Gearscope screen.
 *
 * <p>Slot types address the places of {@code layout.json} through the {@code slot_places.json} data
 * file; each place holds one slot. Slots without a free place end up on the slots tabs of their
 * group.</p>
 */
public final class GearscopeSlotPlacer implements AccessorySlotPlacer {

    /**
     * Each unknown place name is warned about once per placer. The set is concurrent so the
     * warn-once check also holds if place() runs on several threads.
     */
    private final Set<String> warnedUnknownPlaces = ConcurrentHashMap.newKeySet();

    @Override
    public List<AccessoryPlacement> place(List<AccessorySlotSpec> specs) {
        GearscopeLayout layout = GearscopeLayout.current();
        Map<String, List<String>> slotPlaces = SlotPlacesLoader.slotPlaces();
        // Places are claimed across all specs in list order, so an earlier spec wins a contested
        // place.
        Set<String> occupied = new HashSet<>();
        Map<String, Integer> tabSlots = new HashMap<>();
        List<AccessoryPlacement> placements = new ArrayList<>();

        for (AccessorySlotSpec spec : specs) {
            // A slot type without an entry in slot_places.json goes straight to the slots tabs.
            List<String> preferred = slotPlaces.getOrDefault(spec.slotName(), List.of());
            for (int i = 0; i < spec.size(); i++) {
                // walk the preference list to the next unclaimed, existing place
                GearscopeLayout.Place place = null;
                for (String name : preferred) {
                    if (occupied.contains(name)) continue; // claimed by another type or index
                    place = layout.place(name);
                    if (place != null) {
                        occupied.add(name);
                        break;
                    }
                    // A name the layout does not define is skipped and the walk goes on to the
                    // next preference.
                    if (warnedUnknownPlaces.add(name)) {
                        Gearscope.LOGGER.warn("slot_places.json uses place '{}' (slot type '{}') which layout.json does not define",
                                name, spec.slotName());
                    }
                }
                if (place != null) {
                    // A placed slot carries its place name, no group and index 0.
                    placements.add(new AccessoryPlacement(place.x(), place.y(), place.name(), null, 0));
                } else {
                    // no free place - the slots tabs pick the slot up
                    int n = tabSlots.merge(spec.groupName(), 1, Integer::sum) - 1;
                    // n counts per group across all specs, from 0. With 8 slots per page and 4
                    // columns, n = 9 gives inPage 1, col 1, row 0. tabSlotsPerPage and tabSlotX
                    // must be non-empty, or this throws ArithmeticException.
                    int inPage = n % layout.tabSlotsPerPage;
                    int col = inPage % layout.tabSlotX.length;
                    int row = inPage / layout.tabSlotX.length;
                    // The position ignores the page; the full index n is passed on so the page can
                    // be derived from it.
                    placements.add(new AccessoryPlacement(
                            layout.tabSlotX[col],
                            layout.tabSlotY + row * layout.tabSlotStep,
                            null, spec.groupName(), n));
                }
            }
        }
        return placements;
    }

}
