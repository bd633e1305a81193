// The README's run: starts the stand-in game with Gearscope and the stand-in mods, opens Gearscope with its key and prints one frame.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.selberio.gearscope.client.GearscopeKeyMappings;
import com.selberio.gearscope.client.GearscopeScreen;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;

public final class Example {
    private static final int KEY_G = 71;

    private Example() {
    }

    public static void main(String[] args) {
        // Gives the key press up to 20 game ticks to open the Gearscope screen before the check
        // below fails.
        StandInGame game = StandInGame.start(Set.of(StandInGame.MOD, "accessories", "jei", "apothic_attributes",
                "apotheosis", "quark", "sophisticatedbackpacks", "better_party", "polymorph", "mousetweaks",
                "accessorify", "inventorysorter", "spell_power", "spell_engine"), List.of());
        GearscopeKeyMappings.OPEN_GEARSCOPE.setKey(InputConstants.Type.KEYSYM.getOrCreate(KEY_G));
        game.pressKey(KEY_G);
        for (int i = 0; i < 20 && !(game.minecraft().screen instanceof GearscopeScreen); i++) {
            game.tick();
        }
        if (!(game.minecraft().screen instanceof GearscopeScreen)) {
            throw new IllegalStateException("Gearscope did not open; screen: " + game.minecraft().screen);
        }
        GuiGraphics frame = game.renderFrame(0, 0);
        System.out.println("Gearscope screen, " + frame.drawn().size() + " things drawn:");
        frame.drawn().forEach(System.out::println);
    }
}
