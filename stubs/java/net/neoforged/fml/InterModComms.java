// Stand-in for FML's InterModComms: messages queued for a mod, read by that mod.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

public final class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> MESSAGES = new ArrayList<>();
    /** The mod whose enqueue event is being posted; set by the stand-in game. */
    public static String sender = "";

    private InterModComms() {
    }

    public static boolean sendTo(String modId, String method, Supplier<?> thing) {
        MESSAGES.add(new IMCMessage(sender, modId, method, thing));
        return true;
    }

    /** Takes the messages queued for the mod. */
    public static Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> taken = MESSAGES.stream().filter(m -> m.modId().equals(modId)).toList();
        MESSAGES.removeAll(taken);
        return taken.stream();
    }
}
