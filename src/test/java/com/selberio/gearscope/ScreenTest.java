/*
 * Exercises the Gearscope screen in a running test game: a resource pack's layout and slot places,
 * the GUI scale lowered while the screen is open, when the open key may close other container
 * screens, and how GearscopeReturn brings the screen back once a child screen closes. Each test
 * starts its own game through TestGame and keeps it in the game field. The AfterEach hook then
 * puts the two client options back and logs out. Chests and shulker boxes are opened through the
 * server player's openMenu, so client and server menus change together as in play. The
 * assertReturns helper checks each return the same way: Escape, one tick, then look at the screen.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.Window;
import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.GearscopeReturn;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.client.SlotPlacesLoader;
import com.selberio.gearscope.core.GearscopeLayout;
import com.selberio.gearscope.menu.GearscopeMenu;

import io.wispforest.accessories.api.AccessoriesHolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Layout from packs, GUI auto scale, the key's finer rules, returning to Gearscope. */
class ScreenTest {
    /**
     * GLFW's key code for Escape, the key that closes the screen on top.
     */
    private static final int ESCAPE = 256;
    /**
     * Assigned by every test, because resetConfig logs it out after each one.
     */
    private StandInGame game;

    static {
        // Runs once when the class loads, so in every test a shulker box screen opened over
        // Gearscope counts as a child screen to return from.
        GearscopeReturn.registerChildScreens(ShulkerBoxScreen.class::isInstance);
    }

    /**
     * Restores the defaults the tests assume (auto scale on, key closing other containers off) and
     * logs out, so one test's setting or pending return does not leak into the next.
     */
    @AfterEach
    void resetConfig() {
        GearscopeClientConfig.AUTO_SCALE.set(true);
        GearscopeClientConfig.CLOSE_CONTAINERS_WITH_KEY.set(false);
        game.logout();
    }

    @Test
    void resourcePackLayoutMovesScreenAndSlotsAndReloadCloses(@TempDir Path pack) throws Exception {
        // The loaders read layout.json and slot_places.json from this folder inside the pack.
        Path dir = Files.createDirectories(pack.resolve("assets/gearscope/gearscope"));
        Files.writeString(dir.resolve("layout.json"), """
                {"screen": {"width": 400, "height": 250},
                 "background": {"texture": "mypack:textures/bg.png", "texture_width": 800, "texture_height": 500},
                 "armor": {"x": 30}, "player": {"center_x": 100}}""");
        // A single string as the place is read as a one-element list, as the next assertion shows.
        Files.writeString(dir.resolve("slot_places.json"), "{\"slot_places\": {\"ring\": \"strip_right_1\"}}");
        game = TestGame.start(List.of(pack));
        assertEquals(List.of("strip_right_1"), SlotPlacesLoader.slotPlaces().get("ring"));

        GearscopeScreen screen = TestGame.open(game);
        // 400x250 does not fit 427x240 (scale 2), so scale 1: 854x480, centred at (227, 115).
        GuiGraphics frame = game.renderFrame(0, 0);
        // The blit is drawn at the screen's own 400x250 size, not at the 800x500 given for the
        // texture.
        assertEquals(new GuiGraphics.Blit(ResourceLocation.parse("mypack:textures/bg.png"), 227, 115, 400, 250), frame.blits().get(0));
        // Slot 5 takes the pack's armor x of 30; the default layout puts it at 27.
        assertEquals(30, screen.getMenu().slots.get(5).x);
        // The entity's box begins at the origin plus center_x less 40: 227 + 100 - 40 = 287.
        assertTrue(frame.rects().stream().anyMatch(r -> r.kind().equals("entity") && r.x() == 227 + 100 - 40));

        Files.writeString(dir.resolve("layout.json"), "{\"screen\": {\"width\": 420}}");
        // A reload while the screen is open closes it on the client and puts the server player
        // back on the plain inventory menu.
        game.reload();
        assertNull(game.minecraft().screen);
        assertInstanceOf(InventoryMenu.class, game.serverPlayer().containerMenu);
        screen = TestGame.open(game);
        // Fields the new file leaves out come from DEFAULT, so the pack's texture is gone and the
        // height is 270. A 420x270 screen in the 854x480 scale-1 window is centred at ((854 - 420)
        // / 2, (480 - 270) / 2) = (217, 105).
        assertEquals(new GuiGraphics.Blit(GearscopeLayout.DEFAULT.backgroundTexture, 217, 105, 420, 270), game.renderFrame(0, 0).blits().get(0));
        // The armor x falls back to 27 because the new file has no armor entry.
        assertEquals(27, screen.getMenu().slots.get(5).x);
    }

    @Test
    void autoScaleLowersTheScaleWhileOpenAndRestoresIt() {
        game = TestGame.start();
        Window window = game.minecraft().getWindow();
        // The default window resolves to scale 2 before Gearscope opens.
        assertEquals(2, window.getGuiScale());
        TestGame.open(game);
        assertEquals(1, window.getGuiScale());
        // Only the window's scale drops; the player's option still holds 0 (auto).
        assertEquals(0, game.minecraft().options.guiScale().get());
        game.pressKey(TestGame.KEY);
        // The scale comes back once the closed screen has been noticed by a tick.
        game.tick();
        assertEquals(2, window.getGuiScale());

        // Another screen replacing it, and logging out, restore the scale too.
        TestGame.open(game);
        // The chest replaces Gearscope directly, and that alone restores scale 2.
        openChest();
        assertEquals(2, window.getGuiScale());
        game.pressKey(ESCAPE);
        TestGame.open(game);
        game.logout();
        assertEquals(2, window.getGuiScale());

        // autoScale off keeps the player's scale; the too-small case is warned once.
        GearscopeClientConfig.AUTO_SCALE.set(false);
        // captureErr collects what goes to System.err, where the too-small warning is printed.
        String log = captureErr(() -> {
            TestGame.open(game);
            // With auto scale off, scale 2 stays although 427x240 is too small for the 420x270
            // screen, which is one too-small case.
            assertEquals(2, window.getGuiScale());
            game.pressKey(TestGame.KEY);
            GearscopeClientConfig.AUTO_SCALE.set(true);
            // At 300x200 no scale fits 420x270, so the lowest scale 1 is used; this is the second
            // too-small case, yet it must add no second warning.
            resize(300, 200);
            TestGame.open(game);
            assertEquals(1, window.getGuiScale());
        });
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence, even one at the very end of the log. The log is the failure message.
        assertEquals(1, log.split("does not fit the window", -1).length - 1, log);
    }

    @Test
    void scaleStepsDownToTheFirstFittingScale() {
        game = TestGame.start();
        Window window = game.minecraft().getWindow();
        // 1280x960: the player's auto scale is 4; 320 and 427 (rounded up) are too narrow, 640 fits.
        resize(1280, 960);
        assertEquals(4, window.getGuiScale());
        TestGame.open(game);
        // At scale 4 the screen is 320x240 and at 3 it is 427x320, both narrower than 420 plus
        // what the layout needs; 2 gives 640x480, the first that fits.
        assertEquals(2, window.getGuiScale());
        // A screen no longer shown is caught by the client tick.
        game.minecraft().screen = null;
        game.tick();
        // The tick saw that no screen is shown and put back the player's scale 4.
        assertEquals(4, window.getGuiScale());

        // 1439 / 3 = 479.67 rounds up to 480, so scale 3 fits.
        resize(1439, 810);
        TestGame.open(game);
        // At scale 3 the height is 810 / 3 = 270, exactly the default screen height, so an exact
        // fit counts as fitting; scale 4 gives 360 wide and is too narrow.
        assertEquals(3, window.getGuiScale());
    }

    @Test
    void keyClosesOtherContainersOnlyWithTheOptionAndNoTextFocus() {
        game = TestGame.start();
        SearchScreen chest = openSearchChest();
        // With CLOSE_CONTAINERS_WITH_KEY at its reset value false, the key leaves a chest open.
        assertKeepsScreen(chest);

        GearscopeClientConfig.CLOSE_CONTAINERS_WITH_KEY.set(true);
        game.pressKey(TestGame.KEY);
        assertNull(game.minecraft().screen);
        // Closing by the key closes the menu on the server too, not only the client screen.
        assertInstanceOf(InventoryMenu.class, game.serverPlayer().containerMenu);

        game.minecraft().setScreen(new CreativeModeInventoryScreen(game.player()));
        // The creative inventory keeps the key even with the option on.
        assertKeepsScreen(game.minecraft().screen);
        game.minecraft().setScreen(null);

        // Inside Gearscope a focused text field keeps the key.
        GearscopeScreen screen = TestGame.open(game);
        // setFocused on the screen makes the edit box the start of its focus chain.
        screen.setFocused(new EditBox(game.minecraft().font, 0, 0, 50, 12, Component.empty()));
        assertKeepsScreen(screen);
        // With no focus the key closes Gearscope itself again.
        screen.setFocused(null);
        game.pressKey(TestGame.KEY);
        assertNull(game.minecraft().screen);
    }

    @Test
    void textFocusFollowsTheFocusChainAndTheWidgetTree() {
        game = TestGame.start();
        GearscopeClientConfig.CLOSE_CONTAINERS_WITH_KEY.set(true);
        SearchScreen chest = openSearchChest();
        // The chain passes through a container to a widget named like a text field.
        chest.setFocused(new Panel(List.of(), new SearchField()));
        assertKeepsScreen(chest);
        // A focused edit box below a container that does not pass focus on.
        EditBox box = new EditBox(game.minecraft().font, 0, 0, 50, 12, Component.empty());
        // The box marks itself focused, but the panel's getFocused is null, so only a walk down
        // the children can find it.
        box.setFocused(true);
        chest.setFocused(null);
        // Added as a renderable widget, the panel becomes one of the chest's children, the tree
        // the check walks.
        chest.add(new Panel(List.of(box), null));
        assertKeepsScreen(chest);
        // An inactive box does not count.
        box.active = false;
        // With the box inactive nothing holds the key, and the option closes the chest.
        game.pressKey(TestGame.KEY);
        assertNull(game.minecraft().screen);
    }

    @Test
    void childScreenOpenedFromGearscopeReturnsToIt() {
        game = TestGame.start();
        TestGame.open(game);
        // Announces that the next screen matching ContainerScreen is to return to Gearscope when
        // it closes.
        GearscopeReturn.expect(ContainerScreen.class::isInstance);
        assertInstanceOf(ContainerScreen.class, openChest());
        game.pressKey(ESCAPE);
        game.tick();
        assertInstanceOf(GearscopeScreen.class, game.minecraft().screen);
        // The return reopens the Gearscope menu on the server too, not only the client screen.
        assertInstanceOf(GearscopeMenu.class, game.serverPlayer().containerMenu);
    }

    @Test
    void returnFollowsChildrenAndDropsForOtherScreens() {
        // Accessories is loaded because this test toggles its holder's showUnusedSlots.
        game = TestGame.start("accessories");
        // A registered family, a child from a child, and the inventory suppressed during the return.
        TestGame.open(game);
        openShulker();
        // A shulker opened over a shulker is a child of a child and keeps the return.
        openShulker();
        game.pressKey(ESCAPE);
        game.minecraft().setScreen(new InventoryScreen(game.player()));
        // After Escape the inventory screen that would open is suppressed while the return is
        // pending, so no screen is shown.
        assertNull(game.minecraft().screen);
        assertReturns(true);

        // Another screen taking over drops the return.
        TestGame.open(game);
        openShulker();
        // A plain chest is neither a registered child nor announced, so it ends the return.
        openChest();
        assertReturns(false);

        // Gearscope closed by the player, or an earlier opening using the closed mark, gives no return.
        TestGame.open(game);
        // Closed by the key, Gearscope leaves no return for the shulker opened next.
        game.pressKey(TestGame.KEY);
        openShulker();
        assertReturns(false);
        TestGame.open(game);
        // The server closes the menu while Gearscope is shown, before a chest takes over.
        game.serverPlayer().closeContainer();
        openChest();
        game.pressKey(ESCAPE);
        openShulker();
        assertReturns(false);
        // Nor does the key closing it before its tick ran, or Gearscope reopened in place.
        game.pressKey(TestGame.KEY);
        // The second press closes Gearscope before the tick after the first has run.
        game.pressKey(TestGame.KEY);
        game.tick();
        assertNull(game.minecraft().screen);
        openShulker();
        assertReturns(false);
        GearscopeScreen first = TestGame.open(game);
        // Changing showUnusedSlots makes Gearscope reopen in place as a new screen instance.
        AccessoriesHolder.getOptionally(game.serverPlayer()).orElseThrow().showUnusedSlots(true);
        // At most 10 ticks, stopping as soon as the shown screen is no longer the first instance.
        for (int i = 0; i < 10 && game.minecraft().screen == first; i++) {
            game.tick();
        }
        game.pressKey(ESCAPE);
        openShulker();
        assertReturns(false);
    }

    @Test
    void announcementIsOneShotExpiresAndLogoutForgetsIt() throws Exception {
        game = TestGame.start();
        GearscopeReturn.expect(ContainerScreen.class::isInstance);
        openChest();
        // An announcement works without Gearscope being open: the chest's closing opens it.
        assertReturns(true);
        openChest();
        // The announcement was used up by the first chest, so the second gives no return.
        assertReturns(false);

        GearscopeReturn.expect(ContainerScreen.class::isInstance);
        // Moves the announcement's deadline into the past without waiting.
        expire("expectedUntil");
        openChest();
        assertReturns(false);

        GearscopeReturn.expect(ContainerScreen.class::isInstance);
        // Logging out forgets a pending announcement.
        game.logout();
        openChest();
        assertReturns(false);
        TestGame.open(game);
        openShulker();
        game.logout();
        // A child screen open at logout leaves nothing to reopen on the next tick.
        game.tick();
        assertNull(game.minecraft().screen);
    }

    /** Escape, a tick: did Gearscope come back? (then closes it) */
    private void assertReturns(boolean back) {
        // Escape only when a screen is shown; the tick then lets a pending return reopen
        // Gearscope.
        if (game.minecraft().screen != null) game.pressKey(ESCAPE);
        game.tick();
        assertEquals(back, game.minecraft().screen instanceof GearscopeScreen);
        // A returned Gearscope is closed with the key, so every call ends with no screen shown.
        if (back) game.pressKey(TestGame.KEY);
        assertNull(game.minecraft().screen);
    }

    private void assertKeepsScreen(Screen screen) {
        game.pressKey(TestGame.KEY);
        // The tick gives a close the chance to happen before the screen is compared by identity.
        game.tick();
        assertSame(screen, game.minecraft().screen);
    }

    private SearchScreen openSearchChest() {
        // ChestMenu.threeRows uses GENERIC_9x3, so this mapping makes the chest open as a
        // SearchScreen.
        MenuScreens.screens().put(MenuType.GENERIC_9x3, (MenuScreens.ScreenConstructor<ChestMenu, SearchScreen>) SearchScreen::new);
        return (SearchScreen) openChest();
    }

    private Screen openChest() {
        // Returns whichever screen the client shows once the server has opened the menu.
        game.serverPlayer().openMenu(new SimpleMenuProvider((id, inv, p) -> ChestMenu.threeRows(id, inv), Component.literal("Chest")));
        return game.minecraft().screen;
    }

    private void openShulker() {
        game.serverPlayer().openMenu(new SimpleMenuProvider((id, inv, p) -> new ShulkerBoxMenu(id, inv), Component.literal("Box")));
        assertInstanceOf(ShulkerBoxScreen.class, game.minecraft().screen);
    }

    /** As the game does on a resize: the player's scale is computed again. */
    private void resize(int width, int height) {
        Window window = game.minecraft().getWindow();
        window.setSize(width, height);
        // Option value 0 (auto) lets calculateScale choose the largest scale the new size allows.
        window.setGuiScale(window.calculateScale(game.minecraft().options.guiScale().get(), false));
    }

    /** As if the 3 s of a GearscopeReturn deadline had gone by. */
    private static void expire(String field) throws Exception {
        // The field is private and static, so it is set by reflection with a null target; one
        // millisecond before now means the deadline has passed.
        var deadline = GearscopeReturn.class.getDeclaredField(field);
        deadline.setAccessible(true);
        deadline.setLong(null, System.currentTimeMillis() - 1);
    }

    static String captureErr(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each print to the buffer at once, and finally puts System.err back even
        // when an assertion inside run throws.
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * Opens a chest screen whose addRenderableWidget the tests can reach; the constructor has the
     * shape MenuScreens.ScreenConstructor wants.
     */
    static class SearchScreen extends ContainerScreen {
        SearchScreen(ChestMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title);
        }

        void add(GuiEventListener widget) {
            addRenderableWidget(widget);
        }
    }

    /**
     * A plain widget with no text editing, focused only through a Panel's chain.
     */
    static class SearchField extends AbstractWidget {
        SearchField() {
            super(0, 0, 10, 10, Component.empty());
        }
    }

    /**
     * The record's components serve as ContainerEventHandler's children() and getFocused().
     * setFocused ignores its argument, so getFocused always gives the value passed at
     * construction.
     */
    record Panel(List<GuiEventListener> children, GuiEventListener getFocused) implements ContainerEventHandler {
        @Override
        public void setFocused(GuiEventListener focused) {
        }
    }
}
