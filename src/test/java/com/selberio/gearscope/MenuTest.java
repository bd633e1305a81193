/*
 * Drives the Gearscope character menu through a test game with Accessories loaded. Clicks are sent
 * from the client, and results are read from the server menu through at() and carried(), which
 * also check the client's copy matches. The tests cover armor restrictions, 2x2 crafting,
 * shift-click routing, death and closing. They also cover the menu reopening when accessory slots
 * change, and the accessory order the client sends for shift-clicks. Each test first calls open,
 * which starts a new game, fills server inventory slots and opens the screen.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.network.AccessoryQuickMoveOrderPayload;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInGame;

/** The character menu's slots, 2x2 crafting, shift-click routing and reopening. */
class MenuTest {
    /**
     * Feathers stand for ring accessories once the tag in feathersAreRings is added.
     */
    private static final Item RING = Items.FEATHER;
    /**
     * Set by open; every other helper reads players and menus through it.
     */
    private StandInGame game;

    /**
     * The tag is added once for the class, before any test starts a game.
     */
    @BeforeAll
    static void feathersAreRings() {
        // A ring accessory for the whole class: feathers fit Accessories' "ring" slots.
        BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", "ring")),
                BuiltInRegistries.ITEM.getKey(RING));
    }

    /** Starts the game with Accessories, puts the stacks into the server inventory's slots and opens Gearscope. */
    private GearscopeScreen open(Object... slotsAndStacks) {
        game = TestGame.start("accessories");
        // Arguments come in pairs of a server Inventory index and a stack; these are inventory
        // indexes, not menu slots, so inventory 9 shows at menu slot 10.
        for (int i = 0; i < slotsAndStacks.length; i += 2) {
            inventory().setItem((Integer) slotsAndStacks[i], (ItemStack) slotsAndStacks[i + 1]);
        }
        // The stacks are set before opening, so the menu's first sync already carries them to the
        // client.
        return TestGame.open(game);
    }

    private Inventory inventory() {
        return game.serverPlayer().getInventory();
    }

    private GearscopeMenu serverMenu() {
        return (GearscopeMenu) game.serverPlayer().containerMenu;
    }

    private void click(int slot, int button, ClickType type) {
        game.click(slot, button, type);
    }

    /** Item and count of the slot on the server, checked to match the client's menu. */
    private String at(int slot) {
        String server = describe(game.serverPlayer().containerMenu.getSlot(slot).getItem());
        assertEquals(server, describe(game.player().containerMenu.getSlot(slot).getItem()), "client slot " + slot);
        return server;
    }

    private String carried() {
        String server = describe(game.serverPlayer().containerMenu.getCarried());
        assertEquals(server, describe(game.player().containerMenu.getCarried()), "client carried");
        return server;
    }

    private static String describe(ItemStack stack) {
        // Gives "21 oak_planks" for a stack, and "" for any empty stack, whatever its count.
        return stack.isEmpty() ? "" : stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
    }

    @Test
    void slotsPickUpPlaceSplitSwapAndGatherButArmorOnlyTakesItsPiece() {
        // Menu slots: armor 5-8 head to feet, offhand 9, inventory 10-36 (container 9-35), hotbar 37-45.
        open(9, new ItemStack(Items.IRON_CHESTPLATE), 10, new ItemStack(Items.OAK_PLANKS, 21),
                0, new ItemStack(Items.STICK, 5), 1, new ItemStack(Items.OAK_LOG), 2, new ItemStack(RING));
        // Picks up the chestplate, which was inventory 9 and so sits at menu 10.
        click(10, 0, ClickType.PICKUP);
        click(5, 0, ClickType.PICKUP);
        assertEquals("", at(5), "a chestplate never goes into the helmet slot");
        // The chest slot (menu 6) takes it, and it lands in inventory 38 (36 feet .. 39 head).
        click(6, 0, ClickType.PICKUP);
        assertEquals("1 iron_chestplate", describe(inventory().getItem(38)));
        // Right-clicking 21 planks takes half rounded up: 11 carried, 10 left.
        click(11, 1, ClickType.PICKUP);
        assertEquals("11 oak_planks", carried());
        assertEquals("10 oak_planks", at(11));
        // Right-clicking an empty slot places one, leaving 10 carried.
        click(12, 1, ClickType.PICKUP);
        assertEquals("1 oak_planks", at(12));
        // 10 carried planks and the 5 sticks in hotbar slot 37 swap places.
        click(37, 0, ClickType.PICKUP);
        assertEquals("5 stick", carried());
        assertEquals("10 oak_planks", at(37));
        click(9, 0, ClickType.PICKUP);
        assertEquals("5 stick", describe(inventory().getItem(Inventory.SLOT_OFFHAND)));

        // Double-click gathering: a log in the grid shows 4 planks in the result, a feather sits in
        // a ring slot, and neither is taken.
        click(38, 0, ClickType.PICKUP);
        // Picking up the log from 38 and dropping it into grid slot 1 makes 4 planks in the
        // result.
        click(1, 0, ClickType.PICKUP);
        assertEquals("4 oak_planks", at(GearscopeMenu.RESULT_SLOT));
        // The feather from 39 goes into the first accessory slot, 46.
        click(39, 0, ClickType.PICKUP);
        click(46, 0, ClickType.PICKUP);
        assertEquals("1 feather", at(46));
        click(11, 0, ClickType.PICKUP);
        // Gathering takes 10 from slot 11, 1 from slot 12 and 10 from slot 37, making 21 carried,
        // but leaves the result slot and the feather alone.
        click(11, 0, ClickType.PICKUP_ALL);
        assertEquals("21 oak_planks", carried());
        assertEquals("4 oak_planks", at(GearscopeMenu.RESULT_SLOT));

        // The menu stays valid while the player is alive.
        game.tick();
        assertInstanceOf(GearscopeMenu.class, game.serverPlayer().containerMenu);
        // On death the screen closes. Only the carried stack and the grid's log are dropped, in
        // that order.
        game.serverPlayer().setHealth(0);
        game.tick();
        assertNull(game.minecraft().screen);
        assertEquals(List.of("21 oak_planks", "1 oak_log"), game.serverLevel().droppedItems.stream().map(MenuTest::describe).toList());
    }

    @Test
    void gridCraftsOnTheServerAndShiftClickCraftsIntoTheHotbarFirst() {
        open(0, new ItemStack(Items.OAK_LOG, 4));
        // Three clicks put one of the 4 logs in grid slot 1 and return the other 3 to slot 37.
        click(37, 0, ClickType.PICKUP);
        click(1, 1, ClickType.PICKUP);
        click(37, 0, ClickType.PICKUP);
        assertEquals("4 oak_planks", at(GearscopeMenu.RESULT_SLOT));
        // Taking the result uses up the grid's log and empties the result.
        click(GearscopeMenu.RESULT_SLOT, 0, ClickType.PICKUP);
        assertEquals("4 oak_planks", carried());
        assertEquals("", at(1));
        assertEquals("", at(GearscopeMenu.RESULT_SLOT));
        click(GearscopeMenu.OFFHAND_SLOT, 0, ClickType.PICKUP);

        // Two logs crafted at once go to the last hotbar slot (menu 45) first.
        click(37, 0, ClickType.PICKUP);
        click(4, 1, ClickType.PICKUP);
        click(4, 1, ClickType.PICKUP);
        click(37, 0, ClickType.PICKUP);
        // One shift-click crafts both logs, 2 × 4 = 8 planks, into menu 45, which is inventory 8.
        click(GearscopeMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE);
        assertEquals("8 oak_planks", at(45));
        assertEquals("", at(4));

        // What does not fit is dropped at the player: room for one plank, 3 dropped.
        click(37, 0, ClickType.PICKUP);
        click(4, 0, ClickType.PICKUP);
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            inventory().setItem(i, new ItemStack(Items.ARROW, 64));
        }
        inventory().setItem(8, new ItemStack(Items.OAK_PLANKS, 63));
        // The 4 crafted planks fill slot 8 to 64, and the other 3 are dropped.
        click(GearscopeMenu.RESULT_SLOT, 0, ClickType.QUICK_MOVE);
        assertEquals("64 oak_planks", at(45));
        assertEquals("", at(4));
        assertEquals(List.of("3 oak_planks"), game.serverLevel().droppedItems.stream().map(MenuTest::describe).toList());

        // Closing hands the grid back to the inventory on the server only, and clears the result.
        inventory().setItem(20, ItemStack.EMPTY);
        // Takes the 4 offhand planks, puts one each in grid slots 2 and 4, and returns 2 to the
        // offhand; the grid then shows 4 sticks.
        click(GearscopeMenu.OFFHAND_SLOT, 0, ClickType.PICKUP);
        click(2, 1, ClickType.PICKUP);
        click(4, 1, ClickType.PICKUP);
        click(GearscopeMenu.OFFHAND_SLOT, 0, ClickType.PICKUP);
        GearscopeMenu menu = serverMenu();
        assertEquals("4 stick", at(GearscopeMenu.RESULT_SLOT));
        // The key closes the screen. On the server the grid's 2 planks go to inventory 20 at once,
        // while the client only shows them after the next tick's sync.
        game.pressKey(TestGame.KEY);
        assertEquals("", describe(menu.getSlot(GearscopeMenu.RESULT_SLOT).getItem()));
        assertEquals("2 oak_planks", describe(inventory().getItem(20)));
        assertEquals("", describe(game.player().getInventory().getItem(20)));
        game.tick();
        assertEquals("2 oak_planks", describe(game.player().getInventory().getItem(20)));
    }

    @Test
    void shiftClickRoutesArmorShieldAccessoriesAndInventory() {
        // Boots at menu 10, shield 11, feather 12, planks 13, and sticks at hotbar 37.
        open(9, new ItemStack(Items.IRON_BOOTS), 10, new ItemStack(Items.SHIELD), 11, new ItemStack(RING),
                12, new ItemStack(Items.OAK_PLANKS, 10), 0, new ItemStack(Items.STICK, 3));
        click(10, 0, ClickType.QUICK_MOVE);
        assertEquals("1 iron_boots", at(8));
        click(11, 0, ClickType.QUICK_MOVE);
        assertEquals("1 shield", at(GearscopeMenu.OFFHAND_SLOT));
        // The screen's order puts the ring slot on the outer place (ring index 1, menu 48) first.
        click(12, 0, ClickType.QUICK_MOVE);
        assertEquals("1 feather", at(48));
        assertEquals("", at(46));
        // Planks from the main inventory go to the first free hotbar slot, 38, since 37 holds
        // sticks.
        click(13, 0, ClickType.QUICK_MOVE);
        assertEquals("10 oak_planks", at(38));
        // From the hotbar, the sticks go to the first free main slot, 10, which the boots left
        // empty.
        click(37, 0, ClickType.QUICK_MOVE);
        assertEquals("3 stick", at(10));
        // From armor, offhand and accessory slots, shift-click fills the next free main slots in
        // turn: 11, 12, 13.
        click(8, 0, ClickType.QUICK_MOVE);
        assertEquals("1 iron_boots", at(11));
        click(GearscopeMenu.OFFHAND_SLOT, 0, ClickType.QUICK_MOVE);
        assertEquals("1 shield", at(12));
        click(48, 0, ClickType.QUICK_MOVE);
        assertEquals("1 feather", at(13));
    }

    @Test
    void accessoryChangesReopenTheMenuKeepingTheCarriedStackAndTheGrid() {
        GearscopeScreen screen = open(0, new ItemStack(Items.OAK_LOG, 2), 1, new ItemStack(Items.STICK, 3));
        List<Screen> replaced = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Opening event) -> replaced.add(event.getCurrentScreen()));
        // One of the 2 logs goes into grid slot 1, and the 3 sticks are left carried.
        click(37, 0, ClickType.PICKUP);
        click(1, 1, ClickType.PICKUP);
        click(37, 0, ClickType.PICKUP);
        click(38, 0, ClickType.PICKUP);
        // Stopping on a multiple of 10 means the next tick is not a polling tick, so any reopen on
        // it must come from the mark.
        while (game.server().getTickCount() % 10 != 0) {
            game.tick();
        }
        GearscopeMenu old = serverMenu();

        // A marked player is checked on the next tick, not only on every 10th.
        AccessoriesCapability.get(game.serverPlayer()).getContainers().get("ring").setSize(3);
        game.tick();
        GearscopeMenu menu = serverMenu();
        assertNotEquals(old.containerId, menu.containerId);
        assertEquals(List.of(3), menu.accessorySpecs().stream().filter(s -> s.slotName().equals("ring")).map(AccessorySlotSpec::size).toList());
        assertEquals("3 stick", carried());
        assertEquals("1 oak_log", at(1));
        assertEquals("4 oak_planks", at(GearscopeMenu.RESULT_SLOT));
        GearscopeScreen now = (GearscopeScreen) game.minecraft().screen;
        assertSame(game.player().containerMenu, now.getMenu());
        assertEquals(menu.containerId, now.getMenu().containerId);
        assertEquals(menu.slots.size(), now.getMenu().slots.size());
        // The Opening event saw only the first screen as current, so the old screen was not closed
        // before the new one opened.
        assertEquals(List.of(screen), replaced, "the screen is replaced without closing it first");

        // Without a mark, the poll on every 10th tick finds the outdated menu.
        AccessoriesHolder.getOptionally(game.serverPlayer()).orElseThrow().showUnusedSlots(true);
        // Up to 10 ticks, stopping as soon as the server menu changes.
        for (int i = 0; i < 10 && serverMenu() == menu; i++) {
            game.tick();
        }
        assertNotEquals(menu.containerId, serverMenu().containerId);
        assertEquals(0, game.server().getTickCount() % 10);
        assertEquals("3 stick", carried());
        assertEquals("1 oak_log", at(1));
    }

    @Test
    void quickMoveOrderIsTakenOnlyForTheOpenMenuWithExactlyItsSlots() {
        // The feather sits at menu 10.
        open(9, new ItemStack(RING));
        int id = serverMenu().containerId;
        // The screen sent {48, 46}; none of these replace it.
        for (AccessoryQuickMoveOrderPayload payload : List.of(new AccessoryQuickMoveOrderPayload(id + 1, new int[]{46, 48}),
                new AccessoryQuickMoveOrderPayload(id, new int[]{46, 46}), new AccessoryQuickMoveOrderPayload(id, new int[]{46}),
                new AccessoryQuickMoveOrderPayload(id, new int[]{46, 47}), new AccessoryQuickMoveOrderPayload(id, new int[]{46, 48, 50}))) {
            PacketDistributor.sendToServer(payload);
        }
        // The order sent by the screen is still in use, so the feather goes to 48 first.
        click(10, 0, ClickType.QUICK_MOVE);
        assertEquals("1 feather", at(48));
        click(48, 0, ClickType.QUICK_MOVE);
        assertEquals("1 feather", at(10));

        // The same two slots reversed are taken, and the next shift-click uses them.
        PacketDistributor.sendToServer(new AccessoryQuickMoveOrderPayload(id, new int[]{46, 48}));
        click(10, 0, ClickType.QUICK_MOVE);
        // Read from the server menu alone, since this order was sent only to the server.
        assertEquals("1 feather", describe(serverMenu().getSlot(46).getItem()));
        assertEquals("", describe(serverMenu().getSlot(48).getItem()));
    }
}
