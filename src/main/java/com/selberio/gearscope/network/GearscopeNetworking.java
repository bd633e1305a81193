/*
 * Registers the two client-to-server payloads under one protocol version and routes each one to
 * its handler. The quick-move order only takes effect while the sender's open menu is a
 * GearscopeMenu with the matching container id. Otherwise the handler drops it without any reply.
 */
package com.selberio.gearscope.network;

import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeMenuOpener;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GearscopeNetworking {
    /**
     * NeoForge's payload negotiation compares this version string between the two sides of the
     * connection.
     */
    private static final String PROTOCOL_VERSION = "2";

    private GearscopeNetworking() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        registrar.playToServer(
                OpenGearscopePayload.TYPE,
                OpenGearscopePayload.STREAM_CODEC,
                GearscopeNetworking::handleOpenGearscope);
        registrar.playToServer(
                AccessoryQuickMoveOrderPayload.TYPE,
                AccessoryQuickMoveOrderPayload.STREAM_CODEC,
                GearscopeNetworking::handleAccessoryQuickMoveOrder);
    }

    private static void handleOpenGearscope(OpenGearscopePayload payload, IPayloadContext context) {
        // The menu is opened only when the context's player is a ServerPlayer. A payload from any
        // other kind of player does nothing.
        if (context.player() instanceof ServerPlayer serverPlayer) {
            GearscopeMenuOpener.open(serverPlayer);
        }
    }

    private static void handleAccessoryQuickMoveOrder(AccessoryQuickMoveOrderPayload payload, IPayloadContext context) {
        // The order is dropped if the player has closed or switched menus. For example, a payload
        // with id 3 does nothing while menu 4 is open. The slot indices are passed on as received.
        if (context.player().containerMenu instanceof GearscopeMenu menu && menu.containerId == payload.containerId()) {
            menu.setAccessoryQuickMoveOrder(payload.slotOrder());
        }
    }
}
