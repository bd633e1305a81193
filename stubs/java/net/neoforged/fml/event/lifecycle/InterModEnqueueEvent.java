// Stand-in for FML's InterModEnqueueEvent: the stage in which mods queue IMC messages.
package net.neoforged.fml.event.lifecycle;

public class InterModEnqueueEvent extends ModLifecycleEvent {
}
