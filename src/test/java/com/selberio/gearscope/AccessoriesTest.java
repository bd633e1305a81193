/*
 * Starts a full game with the Accessories integration, opens the Gearscope screen, and checks
 * which accessory slot types the menu lists and where their slots land, on body places or in group
 * tabs. It also checks how cosmetic mode, the render toggle, shift-click and reopening behave. A
 * static block tags a few vanilla items into accessory slot tags before any test runs, and each
 * test starts its own game through open or TestGame.start. Tests register slot types and groups,
 * change config and change the client state's static fields, so restore puts these back after
 * every test.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.compat.accessories.GearscopeAccessorySlot;
import com.selberio.gearscope.core.AccessoryPlacement;
import com.selberio.gearscope.core.AccessorySlotMeta;
import com.selberio.gearscope.core.AccessorySlotSource;
import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.core.PlaceholderSlot;
import com.selberio.gearscope.menu.GearscopeMenu;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.AccessoriesHolder;
import io.wispforest.accessories.api.slot.SlotGroup;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotGroupLoader;
import io.wispforest.accessories.data.SlotTypeLoader;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Accessory slots on the Gearscope screen, and the Accessories side of reopening it. */
class AccessoriesTest {
    static {
        // feather: ring, arrow: necklace, blaze powder: belt; tnt is a wildcard (accessories:any)
        // and barrier fits every slot type, so neither counts for used slots by default.
        tag("ring", Items.FEATHER, Items.BARRIER);
        tag("necklace", Items.ARROW, Items.BARRIER);
        tag("belt", Items.BLAZE_POWDER, Items.BARRIER);
        tag("hat", Items.BARRIER);
        tag("back", Items.BARRIER);
        // Tagging tnt into accessories:any makes it the wildcard item that the used-slots test
        // checks against.
        tag("any", Items.TNT);
    }

    /**
     * Snapshots of the loaders' live maps, taken per test instance because JUnit creates a new
     * instance for each test. They are copied into LinkedHashMaps so that registration order comes
     * back in restore.
     */
    private final Map<String, SlotType> types = new LinkedHashMap<>(SlotTypeLoader.getSlotTypes());
    private final Map<String, SlotGroup> groups = new LinkedHashMap<>(SlotGroupLoader.getGroups());
    private StandInGame game;
    private GearscopeScreen screen;

    @AfterEach
    void restore() throws ReflectiveOperationException {
        // Clears and refills the same map objects instead of replacing them, because the loaders
        // hand out their live maps and later code reads those. The wildcard config goes back to
        // true, the value the other tests assume.
        SlotTypeLoader.getSlotTypes().clear();
        SlotTypeLoader.getSlotTypes().putAll(types);
        SlotGroupLoader.getGroups().clear();
        SlotGroupLoader.getGroups().putAll(groups);
        GearscopeCommonConfig.IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS.set(true);
        // The client state is reached by class name through reflection. Each listed static field
        // is set to the zero value of its type: 0 for int, false for boolean and null otherwise.
        // This keeps the selected tab, tab scroll and cosmetic mode from carrying over into the
        // next test.
        Class<?> state = Class.forName("com.selberio.gearscope.client.GearscopeClientState");
        for (String name : List.of("selectedTab", "tabScroll", "cosmeticMode")) {
            Field field = state.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false : null);
        }
        // TAB_PAGES is a static map, so clearing it in place drops every tab's remembered page
        // without replacing the field.
        Field pages = state.getDeclaredField("TAB_PAGES");
        pages.setAccessible(true);
        ((Map<?, ?>) pages.get(null)).clear();
    }

    /**
     * Adds each item straight to the registry's accessories:<slot> item tag. Because the static
     * block calls it, the base tags exist before any game starts; tests also call it mid-run to
     * tag new items.
     */
    private static void tag(String slot, Item... items) {
        for (Item item : items) {
            BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", slot)),
                    BuiltInRegistries.ITEM.getKey(item));
        }
    }

    /**
     * Starts a game with the given packs and the accessories mod. It sets the server player's
     * show-unused-slots flag before opening, so the menu built by TestGame.open already sees the
     * flag, and it keeps that screen for the helpers below.
     */
    private void open(List<Path> packs, boolean showUnused) {
        game = TestGame.start(packs, "accessories");
        AccessoriesHolder.getOptionally(game.serverPlayer()).get().showUnusedSlots(showUnused);
        screen = TestGame.open(game);
    }

    private static AccessoriesContainer container(Player player, String name) {
        return AccessoriesCapability.get(player).getContainers().get(name);
    }

    /**
     * Turns specs into slot@group strings, e.g. ring in group hand becomes ring@hand, so one list
     * assertion checks both order and grouping.
     */
    private static List<String> names(List<AccessorySlotSpec> specs) {
        return specs.stream().map(s -> s.slotName() + "@" + s.groupName()).toList();
    }

    private GearscopeMenu menu() {
        return screen.getMenu();
    }

    /**
     * Matches an entry on slot type name, index and cosmetic flag. The group name is copied from
     * the entry itself, so it never decides the match. orElseThrow fails the test when no such
     * entry exists.
     */
    private Slot slot(String name, int index, boolean cosmetic) {
        return menu().accessoryEntries().stream().filter(e -> e.meta().equals(
                new AccessorySlotMeta(name, index, cosmetic, e.meta().groupName()))).findFirst().orElseThrow().slot();
    }

    /**
     * Sends both press and release with the left button at a point relative to the screen's
     * top-left corner, as a real click would.
     */
    private void press(int relX, int relY) {
        game.mousePress(screen.getGuiLeft() + relX, screen.getGuiTop() + relY, 0);
        game.mouseRelease(screen.getGuiLeft() + relX, screen.getGuiTop() + relY, 0);
    }

    /**
     * Renders one frame with the mouse at the relative point and returns the tooltip lines drawn
     * in that frame.
     */
    private List<String> tooltipAt(int relX, int relY) {
        return TestGame.tooltip(game.renderFrame(screen.getGuiLeft() + relX, screen.getGuiTop() + relY));
    }

    /**
     * Collects the indices of a slot type's entries whose slots are active in the menu's current
     * state, such as the current tab page or mode.
     */
    private List<Integer> activeIndices(String name) {
        return menu().accessoryEntries().stream().filter(e -> e.meta().slotName().equals(name) && e.slot().isActive())
                .map(e -> e.meta().index()).toList();
    }

    @Test
    void slotPairsFollowTheUsedSlotTypesInGroupOrder() {
        open(List.of(), false);
        // Only types a real item fits: hat and back only fit the wildcard barrier.
        assertEquals(List.of("necklace@head", "ring@hand", "belt@body"), names(menu().accessorySpecs()));
        assertEquals(menu().accessorySpecs(), ((GearscopeMenu) game.serverPlayer().containerMenu).accessorySpecs());
        // Eight entries are four normal and cosmetic pairs. Ring has at least two slots, because
        // index 1 is looked up below, and necklace and belt one each.
        assertEquals(8, menu().accessoryEntries().size());
        // Client and server menus must hold the same number of slots, or the slot indices sent
        // with clicks would point at different slots on each side.
        assertEquals(menu().slots.size(), game.serverPlayer().containerMenu.slots.size());
        GearscopeAccessorySlot cosmetic = (GearscopeAccessorySlot) slot("ring", 1, true);
        assertTrue(cosmetic.isCosmeticSlot());
        // A cosmetic twin shares its normal slot's x position.
        assertEquals(slot("ring", 1, false).x, cosmetic.x);
    }

    @Test
    void slotsTakePlacesThenGroupTabsWithPagesAndAScrollingColumn(@TempDir Path pack) throws Exception {
        Path assets = pack.resolve("assets");
        Files.createDirectories(assets.resolve("accessories/textures/gui/group"));
        // Gives group g1 an icon file but not g2. The frame should then blit g1's own texture and,
        // for a group without an icon, the tab_unknown fallback.
        Files.write(assets.resolve("accessories/textures/gui/group/g1.png"), new byte[] {1});
        Files.createDirectories(assets.resolve("gearscope/gearscope"));
        Files.writeString(assets.resolve("gearscope/gearscope/slot_places.json"),
                "{\"slot_places\": {\"ring\": [\"nowhere\", \"body_left_low\"]}}");
        // The last argument is the slot count: t1 gets ten slots, indices 0 to 9, and t2 and
        // anklet one each.
        SlotTypeLoader.register("t1", 0, 10);
        SlotTypeLoader.register("t2", 0, 1);
        SlotTypeLoader.register("anklet", 0, 1);
        // g1 holds t1 and g2 holds t2, while anklet is put in no group.
        SlotGroupLoader.register("g1", 5, "t1");
        SlotGroupLoader.register("g2", 4, "t2");
        open(List.of(pack), true);

        // The unknown place is skipped; the second ring finds no free place and goes to its tab.
        assertEquals(List.of(103, 112), List.of(slot("ring", 0, false).x, slot("ring", 0, false).y));
        assertEquals("hand", menu().accessoryEntries().get(6).placement().tab());
        List<String> blits = game.renderFrame(0, 0).blits().stream().map(b -> b.texture().toString()).toList();
        assertTrue(blits.contains("accessories:textures/gui/group/g1.png"));
        assertTrue(blits.contains("gearscope:textures/gui/tab_unknown.png"));
        assertEquals(List.of("Head"), tooltipAt(27, 171));
        // With the selected tab at its reset value, the top tab reads Head and hat's single slot
        // is active.
        assertEquals(List.of(0), activeIndices("hat"));

        press(27, 171 + 3 * 13); // the fourth tab: g1, ten slots on two pages
        // A tab page holds eight slots, so page one of g1 shows t1 indices 0 to 7. The page button
        // at (65, 240) then moves to 8 and 9. The hat slot of the Head tab is no longer active
        // while g1 is selected.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7), activeIndices("t1"));
        assertEquals(List.of(), activeIndices("hat"));
        assertEquals(List.of("Page 1 of 2"), tooltipAt(65, 240));
        press(65, 240);
        assertEquals(List.of(8, 9), activeIndices("t1"));

        // Six tabs, five shown: the wheel and the arrows scroll the column by one.
        assertEquals(List.of("accessories.slot_group.g2"), tooltipAt(27, 171 + 4 * 13));
        // A wheel delta of -1 moves the column down by one tab. The fifth row then shows the sixth
        // tab, Other, and the top row shows Hand. The press at (30, 161), above the column,
        // scrolls it back up.
        game.mouseScroll(screen.getGuiLeft() + 27, screen.getGuiTop() + 180, 0, -1);
        assertEquals(List.of("Other"), tooltipAt(27, 171 + 4 * 13));
        assertEquals(List.of("Hand"), tooltipAt(27, 171));
        press(30, 161);
        assertEquals(List.of("Head"), tooltipAt(27, 171));
    }

    @Test
    void cosmeticModeSwapsAccessoryAndArmorSlotsForTheirCosmeticTwins() {
        open(List.of(), false);
        // The helmet goes into inventory slot 0 on the server, and the tick carries the change to
        // the client menu before any click.
        game.serverPlayer().getInventory().setItem(0, new ItemStack(Items.IRON_HELMET));
        game.tick();
        Slot armor = menu().armorSlots().get(0);
        Slot cosmeticHead = menu().cosmeticArmorSlots().get(0);
        assertEquals(List.of(armor.x, armor.y), List.of(cosmeticHead.x, cosmeticHead.y));

        // (66, 24) is the cosmetic-mode button. Pressing it hides the armor and normal accessory
        // slots and shows their cosmetic twins in the same places.
        press(66, 24);
        assertFalse(armor.isActive() || slot("ring", 0, false).isActive());
        assertTrue(cosmeticHead.isActive() && slot("ring", 0, true).isActive());
        // Picks the helmet up from menu slot 37, where inventory slot 0's stack sits, and drops it
        // into the cosmetic head slot. That slot stores it in the head container's cosmetic
        // accessories.
        game.click(37, 0, ClickType.PICKUP);
        game.click(cosmeticHead.index, 0, ClickType.PICKUP);
        assertSame(Items.IRON_HELMET, container(game.serverPlayer(), "head").getCosmeticAccessories().getItem(0).getItem());
        // The cosmetic ring slot still checks the ring tag: a feather fits and a stick does not.
        assertTrue(slot("ring", 0, true).mayPlace(new ItemStack(Items.FEATHER)));
        assertFalse(slot("ring", 0, true).mayPlace(new ItemStack(Items.STICK)));

        press(66, 24);
        assertTrue(armor.isActive() && !cosmeticHead.isActive() && slot("ring", 0, false).isActive());

        // Left on while no accessory slot is listed (and so no button shows), the armor slots still show.
        press(66, 24);
        // The third press above turned cosmetic mode on again. Then only hat and back are kept,
        // which no tagged item but the barrier fits, and the screen is reopened with no accessory
        // entries. Even so, the armor slots are active and their cosmetic twins are not.
        game.pressKey(TestGame.KEY);
        SlotTypeLoader.getSlotTypes().keySet().retainAll(List.of("hat", "back"));
        screen = TestGame.open(game);
        assertTrue(menu().accessoryEntries().isEmpty() && !menu().cosmeticArmorSlots().isEmpty());
        assertTrue(menu().armorSlots().get(0).isActive() && !menu().cosmeticArmorSlots().get(0).isActive());
    }

    @Test
    void renderToggleFlipsRenderingOnTheServerAndSwallowsItsClick() {
        open(List.of(), false);
        Slot ring = slot("ring", 0, false);
        // The render toggle for a slot sits 15 pixels right of the slot's x, at the same y.
        int x = screen.getGuiLeft() + ring.x + 15;
        int y = screen.getGuiTop() + ring.y;
        assertEquals(List.of("Hide on character"), TestGame.tooltip(game.renderFrame(x, y)));

        // Carries a feather, then presses the toggle and drags four pixels down before releasing.
        game.serverPlayer().getInventory().setItem(0, new ItemStack(Items.FEATHER));
        game.tick();
        game.click(37, 0, ClickType.PICKUP);
        game.mousePress(x, y, 0);
        game.mouseDrag(x, y + 4, 0, 0, 4);
        game.mouseRelease(x, y + 4, 0);
        // The press turns off rendering of ring index 0 on the server and on the client slot. The
        // drag and release leave the ring container empty and the feather still carried.
        assertFalse(container(game.serverPlayer(), "ring").shouldRender(0));
        assertFalse(((GearscopeAccessorySlot) ring).gearscope$rendersOnCharacter());
        assertTrue(container(game.serverPlayer(), "ring").getAccessories().isEmpty());
        assertSame(Items.FEATHER, game.serverPlayer().containerMenu.getCarried().getItem());

        // With the feather back in slot 37, the toggle's tooltip offers to show the ring again.
        game.click(37, 0, ClickType.PICKUP);
        assertEquals(List.of("Show on character"), TestGame.tooltip(game.renderFrame(x, y)));
    }

    @Test
    void emptySlotTooltipNamesTheTypeAndShiftClickFollowsTheScreensOrder() {
        open(List.of(), false);
        Slot ring = slot("ring", 0, false);
        // Hovering the empty ring slot names its slot type.
        assertEquals(List.of("Slot: Ring"), tooltipAt(ring.x + 4, ring.y + 8));

        // The outer ring place comes first in the layout, so the second ring slot fills first.
        game.serverPlayer().getInventory().setItem(0, new ItemStack(Items.FEATHER));
        game.tick();
        // Shift-clicking the feather from slot 37 lands it in ring index 1, both in the server
        // container and in the client slot.
        game.click(37, 0, ClickType.QUICK_MOVE);
        AccessoriesContainer rings = container(game.serverPlayer(), "ring");
        assertSame(Items.FEATHER, rings.getAccessories().getItem(1).getItem());
        assertTrue(rings.getAccessories().getItem(0).isEmpty());
        assertSame(Items.FEATHER, slot("ring", 1, false).getItem().getItem());
    }

    @Test
    void menuIsReopenedWhenAContainerResizesOrTagsReload() {
        // quiver gets one slot but no item is tagged for it yet, so at first it is not listed.
        SlotTypeLoader.register("quiver", 0, 1);
        open(List.of(), false);
        game.serverPlayer().getInventory().setItem(0, new ItemStack(Items.FEATHER));
        game.tick();
        // The feather stays carried across the resize, so the test can check that the cursor stack
        // survives the reopen on both sides.
        game.click(37, 0, ClickType.PICKUP);

        // Growing the server's ring container to three slots makes the next tick replace the
        // client screen with a new one. That screen's specs hold ring with size 3 in group hand,
        // and the client container reports size 3 too.
        container(game.serverPlayer(), "ring").setSize(3);
        game.tick();
        GearscopeScreen reopened = (GearscopeScreen) game.minecraft().screen;
        assertNotSame(screen, reopened);
        screen = reopened;
        assertTrue(menu().accessorySpecs().contains(new AccessorySlotSpec("ring", 3, "hand")));
        assertEquals(3, container(game.player(), "ring").getSize());
        assertSame(Items.FEATHER, game.serverPlayer().containerMenu.getCarried().getItem());
        assertSame(Items.FEATHER, menu().getCarried().getItem());

        // A newly tagged item counts only once TagsUpdatedEvent drops the cached registry scan.
        tag("quiver", Items.LIGHTNING_ROD);
        // Ten ticks after tagging leave the same screen and no quiver, because the cached scan
        // does not yet see the new tag.
        for (int i = 0; i < 10; i++) game.tick();
        assertSame(screen, game.minecraft().screen);
        assertFalse(names(menu().accessorySpecs()).contains("quiver@unsorted"));
        // Once TagsUpdatedEvent is posted, the ticks reopen the screen and quiver shows up in
        // group unsorted, since it belongs to no registered group.
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        for (int i = 0; i < 10; i++) game.tick();
        screen = (GearscopeScreen) game.minecraft().screen;
        assertTrue(names(menu().accessorySpecs()).contains("quiver@unsorted"));
    }

    @Test
    void groupsAndSlotTypesSortByOrderThenNameWithUnsortedLast() {
        SlotTypeLoader.register("cape", 10, 1);
        SlotTypeLoader.register("glove", 0, 1);
        SlotTypeLoader.register("charm", 50, 1);
        SlotTypeLoader.register("mod:badge", 0, 1);
        SlotGroupLoader.register("body", 10, "back", "belt", "cape");
        SlotGroupLoader.register("arms", 20, "glove");
        SlotGroupLoader.register("unsorted", 99);
        // Registering unsorted as a group with order 99 still leaves charm's group last.
        // mod:badge, registered into no group, does not appear in the list.
        open(List.of(), true);
        assertEquals(List.of("hat@head", "necklace@head", "glove@arms", "ring@hand", "back@body", "cape@body",
                "belt@body", "charm@unsorted"), names(menu().accessorySpecs()));
    }

    @Test
    void usedSlotsLeaveOutWildcardsUnlessConfiguredAndKeepFilledSlots() {
        // Calls the slot source directly on the server player without opening a screen. Each call
        // passes an empty list of extra stacks.
        game = TestGame.start("accessories");
        Player player = game.serverPlayer();
        AccessorySlotSource source = GearscopeServices.slotSource();
        assertEquals(List.of("necklace@head", "ring@hand", "belt@body"), names(source.collectSpecs(player, List.of())));
        // A stick in hat's cosmetic container makes hat count as used, even though a stick fits no
        // slot tag.
        container(player, "hat").getCosmeticAccessories().setItem(0, new ItemStack(Items.STICK));
        assertEquals("hat@head", names(source.collectSpecs(player, List.of())).get(0));
        // With the wildcard config off, the barrier counts as a fitting item, so hat and back are
        // listed too.
        GearscopeCommonConfig.IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS.set(false);
        assertEquals(List.of("hat@head", "necklace@head", "ring@hand", "back@body", "belt@body"),
                names(source.collectSpecs(player, List.of())));
        // With a type no item fits, tnt (accessories:any) no longer fits all; its tag still keeps it out.
        GearscopeCommonConfig.IGNORE_WILDCARD_ITEMS_FOR_USED_SLOTS.set(true);
        SlotTypeLoader.register("tail", 0, 1);
        SlotTypeLoader.getSlotTypes().put("locked", new SlotType("locked", 0, 1, Set.of()));
        player.getInventory().setItem(0, new ItemStack(Items.TNT));
        assertEquals(List.of("hat@head", "necklace@head", "ring@hand", "belt@body"), names(source.collectSpecs(player, List.of())));
        // Asking for a slot of a type that does not exist returns the inert placeholder instead of
        // failing.
        assertInstanceOf(PlaceholderSlot.class, source.createSlot(player, new AccessorySlotMeta("gone", 0, false, "x"), 0, 0));
    }

    @Test
    void specsAreOutdatedWhenAContainerIsGoneOrAHeldStackUsesANewType() {
        SlotTypeLoader.register("pouch", 0, 1);
        game = TestGame.start("accessories");
        Player player = game.serverPlayer();
        AccessorySlotSource source = GearscopeServices.slotSource();
        // The specs are capped the way the menu would hold them. Tagging chest into pouch
        // afterwards leaves them current until a chest is among the passed stacks.
        List<AccessorySlotSpec> current = AccessorySlotSpec.capped(source.collectSpecs(player, List.of()));
        tag("pouch", Items.CHEST);
        assertFalse(source.isOutdated(player, current, List.of()));
        assertTrue(source.isOutdated(player, current, List.of(new ItemStack(Items.CHEST))));
        // A spec for a container that is gone, or for ring with one slot when its container has
        // two, is also outdated.
        assertTrue(source.isOutdated(player, List.of(new AccessorySlotSpec("gone", 1, "x")), List.of()));
        assertTrue(source.isOutdated(player, List.of(new AccessorySlotSpec("ring", 1, "hand")), List.of()));
    }

    @Test
    void placerFillsFreePlacesInOrderThenCountsTabSlotsPerGroup() {
        game = TestGame.start("accessories");
        // back and cape take the free body places in order, and what is left goes to group tabs.
        // Placements come one per slot: back 0, cape 1 and 2, trinket 3 to 11, ring 12 to 14.
        List<AccessoryPlacement> placed = GearscopeServices.slotPlacer().place(List.of(
                new AccessorySlotSpec("back", 1, "body"), new AccessorySlotSpec("cape", 2, "body"),
                new AccessorySlotSpec("trinket", 9, "misc"), new AccessorySlotSpec("ring", 3, "hand")));
        assertEquals("body_right_mid", placed.get(0).place());
        assertEquals("body_right_outer_mid", placed.get(1).place());
        // Cape's second slot finds no free place and becomes index 0 of the body tab, at the grid
        // origin (38, 165).
        assertEquals(new AccessoryPlacement(38, 165, null, "body", 0), placed.get(2));
        // Tab slots fill two columns of four rows 18 pixels apart. Misc index 7 therefore sits at
        // column 1, row 3, that is (38 + 18, 165 + 3 * 18), and index 8 wraps to the next page's
        // origin.
        assertEquals(new AccessoryPlacement(56, 165 + 3 * 18, null, "misc", 7), placed.get(10));
        assertEquals(new AccessoryPlacement(38, 165, null, "misc", 8), placed.get(11));
        // Two ring slots take free places, so only the third goes to the hand tab, as its index 0.
        assertEquals(new AccessoryPlacement(38, 165, null, "hand", 0), placed.get(14));
    }
}
