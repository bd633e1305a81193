// Stand-in for FML's FMLClientSetupEvent: the client setup stage.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ModLifecycleEvent {
}
