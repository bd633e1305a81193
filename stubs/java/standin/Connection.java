// Stand-in game's connection between the client and the server side: payloads cross by their StreamCodec.
package standin;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class Connection {
    private record Route<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    private final StandInGame game;
    private final Map<ResourceLocation, Route<?>> toServer = new HashMap<>();
    private final Map<ResourceLocation, Route<?>> toClient = new HashMap<>();

    Connection(StandInGame game) {
        this.game = game;
    }

    public <T extends CustomPacketPayload> void register(boolean serverBound, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (serverBound ? toServer : toClient).put(type.id(), new Route<>(codec, handler));
    }

    public void sendToServer(CustomPacketPayload payload) {
        deliver(toServer, payload, game.serverPlayer());
    }

    public void sendToClient(CustomPacketPayload payload) {
        deliver(toClient, payload, game.player());
    }

    @SuppressWarnings("unchecked")
    private <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, Route<?>> routes,
            CustomPacketPayload payload, Player receiver) {
        Route<T> route = (Route<T>) routes.get(payload.type().id());
        if (route == null) throw new IllegalStateException("Payload not registered for this direction: " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), game.serverLevel().registryAccess());
        route.codec().encode(buf, (T) payload);
        T received = route.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload left " + buf.readableBytes() + " bytes unread: " + payload.type().id());
        // Encoding and then decoding in place checks the codec round trip, and the handler then
        // runs at once on the calling thread, whereas a real connection hands the bytes to the
        // other side to handle later.
        route.handler().handle(received, () -> receiver);
    }
}
