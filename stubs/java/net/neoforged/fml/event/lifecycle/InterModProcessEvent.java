// Stand-in for FML's InterModProcessEvent: the stage in which mods read the IMC messages sent to them.
package net.neoforged.fml.event.lifecycle;

public class InterModProcessEvent extends ModLifecycleEvent {
}
