// Stand-in for NeoForge's RegisterPayloadHandlersEvent: hands out registrars for the connection's payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Connection;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    private final Connection connection;

    public RegisterPayloadHandlersEvent(Connection connection) {
        this.connection = connection;
    }

    public PayloadRegistrar registrar(String version) {
        // The version is ignored in this stub, unlike NeoForge's registrar, which keeps it.
        return new PayloadRegistrar(connection);
    }
}
