/*
 * Mod entry point run on both client and server: it registers the common config, the menu types
 * and network payloads on the mod bus, and a server-tick menu opener on the game bus. It then
 * starts each optional compat only when the matching mod is loaded.
 */
package com.selberio.gearscope;

import com.selberio.gearscope.compat.accessories.AccessoriesCompat;
import com.selberio.gearscope.compat.inventorysorter.InventorySorterCompat;
import com.selberio.gearscope.compat.quark.QuarkCompat;
import com.selberio.gearscope.menu.GearscopeMenuOpener;
import com.selberio.gearscope.menu.GearscopeMenuTypes;
import com.selberio.gearscope.network.GearscopeNetworking;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(Gearscope.MODID)
public class Gearscope {

    public static final String MODID = "gearscope";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Builds an identifier in the mod's namespace, so id("character") gives gearscope:character.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    public Gearscope(IEventBus modEventBus, ModContainer modContainer) {
        // Registered during construction so the common file is attached before configs are loaded.
        modContainer.registerConfig(ModConfig.Type.COMMON, GearscopeCommonConfig.SPEC);
        GearscopeMenuTypes.MENU_TYPES.register(modEventBus);
        modEventBus.addListener(GearscopeNetworking::registerPayloads);
        // Uses the game bus (NeoForge.EVENT_BUS), not the mod bus, because server ticks are fired
        // there.
        NeoForge.EVENT_BUS.addListener(GearscopeMenuOpener::onServerTick);

        // Optional compat, only initialized when the other mod is present.
        if (ModList.get().isLoaded("accessories")) {
            AccessoriesCompat.init();
        }
        if (ModList.get().isLoaded("inventorysorter")) {
            InventorySorterCompat.init(modEventBus);
        }
        if (ModList.get().isLoaded("quark")) {
            QuarkCompat.init();
        }
    }
}
