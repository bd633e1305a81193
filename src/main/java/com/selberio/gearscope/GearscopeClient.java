/*
 * Client-only entry point that runs alongside the common entry point. It registers the client
 * config and installs the client slot placer in GearscopeServices. It starts client compat for
 * each optional mod that is present. It then wires lifecycle listeners on the mod bus: key
 * mappings, the screen factory and the resource reload listeners. Runtime listeners go on the game
 * bus: ticks, logout, screen input, returning to the Gearscope screen, and clearing cached
 * resistances.
 */
package com.selberio.gearscope;

import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.GearscopeKeyMappings;
import com.selberio.gearscope.client.GearscopeReturn;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.client.GearscopeSlotPlacer;
import com.selberio.gearscope.client.GuiScaleOverride;
import com.selberio.gearscope.client.LayoutLoader;
import com.selberio.gearscope.client.SlotPlacesLoader;
import com.selberio.gearscope.client.attributes.AttributeGroupsLoader;
import com.selberio.gearscope.client.resistances.Resistances;
import com.selberio.gearscope.client.resistances.ResistancesLoader;
import com.selberio.gearscope.compat.accessorify.AccessorifyCompat;
import com.selberio.gearscope.compat.apotheosis.ApotheosisCompat;
import com.selberio.gearscope.compat.apothic.ApothicCompat;
import com.selberio.gearscope.compat.betterparty.BetterPartyCompat;
import com.selberio.gearscope.compat.polymorph.PolymorphCompat;
import com.selberio.gearscope.compat.quark.QuarkClientCompat;
import com.selberio.gearscope.compat.sophisticatedbackpacks.SophisticatedBackpacksCompat;
import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.menu.GearscopeMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

@Mod(value = Gearscope.MODID, dist = Dist.CLIENT)
public class GearscopeClient {
    public GearscopeClient(IEventBus modEventBus, ModContainer container) {
        // Client-only setup; with dist = CLIENT this class is never constructed
        // on a dedicated server.
        container.registerConfig(ModConfig.Type.CLIENT, GearscopeClientConfig.SPEC);
        // Installed in the constructor, so the placer is in place before any screen or compat code
        // asks GearscopeServices for it.
        GearscopeServices.setSlotPlacer(new GearscopeSlotPlacer());
        // Client-side compat, only initialized when the other mod is present.
        if (ModList.get().isLoaded("apothic_attributes")) {
            ApothicCompat.initClient();
        }
        if (ModList.get().isLoaded("polymorph")) {
            PolymorphCompat.initClient(modEventBus);
        }
        if (ModList.get().isLoaded("sophisticatedbackpacks")) {
            SophisticatedBackpacksCompat.initClient();
        }
        if (ModList.get().isLoaded("better_party")) {
            BetterPartyCompat.initClient();
        }
        if (ModList.get().isLoaded("quark")) {
            QuarkClientCompat.initClient();
        }
        // Accessorify compat needs Accessories as well, so both mods must be loaded.
        if (ModList.get().isLoaded("accessorify") && ModList.get().isLoaded("accessories")) {
            AccessorifyCompat.initClient();
        }
        if (ModList.get().isLoaded("apotheosis")) {
            ApotheosisCompat.initClient();
        }
        // Key mapping registration, screen factories and reload listeners are lifecycle events, so
        // they go on the mod bus.
        modEventBus.addListener(GearscopeKeyMappings::register);
        modEventBus.addListener(GearscopeClient::onRegisterMenuScreens);
        modEventBus.addListener(GearscopeClient::onRegisterReloadListeners);
        // Per-tick and logout handlers are game events, so they go on NeoForge.EVENT_BUS.
        NeoForge.EVENT_BUS.addListener(GearscopeKeyMappings::handleClientTick);
        NeoForge.EVENT_BUS.addListener(GuiScaleOverride::onClientTick);
        NeoForge.EVENT_BUS.addListener(GuiScaleOverride::onLoggingOut);
        // HIGHEST priority so a click consumed by the screen's render toggle is
        // cancelled before other handlers see it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, GearscopeClient::onMousePressed);
        // LOW priority runs after normal-priority handlers, so other key handlers on screens get
        // the event first.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, GearscopeKeyMappings::onScreenKeyPressed);
        // Returning to Gearscope from another screen (see GearscopeReturn).
        NeoForge.EVENT_BUS.addListener(GearscopeReturn::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(GearscopeReturn::onClientTick);
        // Logging out lets GearscopeReturn drop whatever return state it holds, as
        // GuiScaleOverride does above.
        NeoForge.EVENT_BUS.addListener(GearscopeReturn::onLoggingOut);
        // Drop cached resistances whenever tags are updated.
        NeoForge.EVENT_BUS.addListener((TagsUpdatedEvent e) -> Resistances.invalidate());
    }

    /**
     * A click is cancelled only when the open screen is a GearscopeScreen and clickRenderToggle
     * reports that it handled the click. Other screens and clicks outside the toggle pass through.
     */
    private static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Cancelling stops the click from reaching widgets beneath.
        if (event.getScreen() instanceof GearscopeScreen screen
                && screen.clickRenderToggle(event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    /**
     * Binds the CHARACTER menu type to GearscopeScreen, so a menu of that type opened by the
     * server is shown with this screen.
     */
    private static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(GearscopeMenuTypes.CHARACTER.get(), (menu, inventory, title) ->
                new GearscopeScreen(menu, inventory, title));
    }

    /**
     * The four data loaders are reload listeners, so they run on each client resource reload and
     * pick up resource pack changes.
     */
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new LayoutLoader());
        event.registerReloadListener(new SlotPlacesLoader());
        event.registerReloadListener(new AttributeGroupsLoader());
        event.registerReloadListener(new ResistancesLoader());
    }
}
