/*
 * Starts the game with Gearscope and the inventorysorter mod, and checks what start-up registers
 * and what the open key does. The first test compares both config specs, the character menu type,
 * the key mapping and two reload listeners' data, read here with no resource pack. The second
 * opens the screen with the key and expects the server menu and the client screen to agree on one
 * container id. It then presses the key again and expects both sides to close.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.GearscopeKeyMappings;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.client.SlotPlacesLoader;
import com.selberio.gearscope.client.attributes.AttributeGroupsLoader;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeMenuTypes;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** The mod starts in the stand-in game, and its key opens and closes the screen. */
class StartTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own game.
     */
    private final StandInGame game = TestGame.start("inventorysorter");

    @Test
    void startRegistersConfigsMenuKeyAndReloadListeners() {
        assertEquals(GearscopeCommonConfig.SPEC, game.container(Gearscope.MODID).getConfigs().get(ModConfig.Type.COMMON));
        assertEquals(GearscopeClientConfig.SPEC, game.container(Gearscope.MODID).getConfigs().get(ModConfig.Type.CLIENT));
        assertSame(GearscopeMenuTypes.CHARACTER.get(), BuiltInRegistries.MENU.get(Gearscope.id("character")));
        assertTrue(game.keyMappings().contains(GearscopeKeyMappings.OPEN_GEARSCOPE));
        // The reload listeners read the mod's own data files.
        assertEquals(List.of("body_left_low", "body_left_outer_low"), SlotPlacesLoader.slotPlaces().get("ring"));
        assertEquals("defense", AttributeGroupsLoader.groups().groupOf(net.minecraft.resources.ResourceLocation.parse("minecraft:generic.armor")));
    }

    @Test
    void keyOpensTheCharacterMenuAndClosesIt() {
        GearscopeScreen screen = TestGame.open(game);
        assertInstanceOf(GearscopeMenu.class, game.serverPlayer().containerMenu);
        // The client player's open menu is the screen's own menu object.
        assertSame(screen.getMenu(), game.player().containerMenu);
        assertEquals(game.serverPlayer().containerMenu.containerId, screen.getMenu().containerId);
        // Rendering a frame must draw at least one text.
        assertFalse(TestGame.texts(game.renderFrame(0, 0)).isEmpty());

        game.pressKey(TestGame.KEY);
        game.tick();
        assertNull(game.minecraft().screen);
        // Closing by the key puts the server player back on the inventory menu.
        assertInstanceOf(InventoryMenu.class, game.serverPlayer().containerMenu);
    }
}
