// Stand-in for JEI's mod entry: starts the runtime, handles clickable areas, the transfer payload.
package mezz.jei.standin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("jei")
public class JeiStandIn {
    public JeiStandIn(IEventBus modEventBus, ModContainer container) {
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            event.registrar("1").playToServer(TransferPayload.TYPE, TransferPayload.STREAM_CODEC, TransferPayload::handle);
            // Support turns on as soon as the payload is registered, not when the connected server
            // is found to run JEI, as JEI does it.
            JeiRuntime.setServerSupport(true);
        });
        // Like JEI, (re)start once the world's tags are known.
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, event -> JeiRuntime.start());
        NeoForge.EVENT_BUS.addListener(ScreenEvent.MouseButtonPressed.Pre.class, event -> {
            if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                    && JeiRuntime.clickArea(screen, event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
            }
        });
    }
}
