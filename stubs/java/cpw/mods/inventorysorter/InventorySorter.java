// Stand-in for Inventory Sorter's mod entry: takes its IMC messages and keeps the slot class blacklist.
package cpw.mods.inventorysorter;

import java.util.LinkedHashSet;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.InterModProcessEvent;

@Mod("inventorysorter")
public class InventorySorter {
    /** Names of the slot classes it never sorts. */
    public static final Set<String> SLOT_BLACKLIST = new LinkedHashSet<>();

    public InventorySorter(IEventBus modBus) {
        SLOT_BLACKLIST.clear();
        modBus.addListener((InterModProcessEvent event) -> InterModComms.getMessages("inventorysorter")
                .filter(message -> message.method().equals("slotblacklist"))
                .forEach(message -> SLOT_BLACKLIST.add((String) message.messageSupplier().get())));
    }
}
