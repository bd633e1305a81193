// Stand-in for Sophisticated Backpacks' KeybindHandler: the backpack open key mapping (B).
package net.p3pp3rf1y.sophisticatedbackpacks.client;

import net.minecraft.client.KeyMapping;

public final class KeybindHandler {
    public static final KeyMapping BACKPACK_OPEN_KEYBIND =
            new KeyMapping("keybind.sophisticatedbackpacks.open_backpack", 66, "keybind.sophisticatedbackpacks.category");

    private KeybindHandler() {
    }
}
