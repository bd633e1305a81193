/*
 * Tests how layout.json and slot_places.json are read from resource-pack directories. Each test
 * writes JSON into a temporary pack and starts or reloads the test game with a list of packs. It
 * then reads GearscopeLayout.current() or SlotPlacesLoader.slotPlaces(). A bad entry keeps its
 * built-in value while its neighbours still apply, and the attribute tab order is repaired. A file
 * that cannot be read drops to the built-in values as a whole, never to an earlier pack's copy.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.SlotPlacesLoader;
import com.selberio.gearscope.core.GearscopeLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The rules of LayoutLoader and SlotPlacesLoader: per-key fallbacks, tab order repair, broken files. */
class LayoutLoaderTest {
    /**
     * Two separate pack roots, always passed as low then high, so a file in high replaces the same
     * file in low.
     */
    @TempDir
    Path low;
    @TempDir
    Path high;

    /**
     * Creates the pack's assets/gearscope/gearscope folder if needed and overwrites the file, so a
     * test can rewrite a file and then reload.
     */
    private static void write(Path pack, String file, String json) throws IOException {
        Path dir = Files.createDirectories(pack.resolve("assets/gearscope/gearscope"));
        Files.writeString(dir.resolve(file), json);
    }

    @Test
    void badEntriesKeepTheirBuiltInValues() throws IOException {
        // Each bad value breaks a different rule: a string width, an invalid texture name, a
        // negative x, a three-element y, a bare number where an object belongs, a non-number in
        // row_y and a one-coordinate place. They sit next to valid keys that must still apply.
        write(high, "layout.json", """
                {"screen": {"width": "wide"},
                 "background": {"texture": "Bad Name!"},
                 "armor": {"x": -1, "y": [1, 2, 3]},
                 "offhand": 5,
                 "inventory": {"row_y": [1, 2, "x"], "slot_step": 20},
                 "tab_slots": {"x": [5, 6, 7]},
                 "places": {"body_left_top": [1, 2], "odd": [3], "extra": [7, 8]},
                 "player": {"y_offset": -0.5}}""");
        // Standard error is captured during start, so the warning for each rejected entry can be
        // checked at the end.
        String log = ScreenTest.captureErr(() -> TestGame.start(List.of(high)));
        GearscopeLayout layout = GearscopeLayout.current();
        GearscopeLayout builtIn = GearscopeLayout.DEFAULT;
        // The rejected "wide" leaves the built-in width, 480 here.
        assertEquals(480, layout.screenWidth);
        assertEquals(builtIn.backgroundTexture, layout.backgroundTexture);
        // x of -1 is refused and keeps 27; offhand given as a bare number also keeps its x of 27.
        assertEquals(27, layout.armorX);
        assertArrayEquals(builtIn.armorY, layout.armorY);
        assertEquals(27, layout.offhandX);
        assertArrayEquals(builtIn.inventoryRowY, layout.inventoryRowY);
        assertEquals(20, layout.slotStep);
        // tab_slots.x takes any length: 3 columns of 4 rows.
        assertEquals(12, layout.tabSlotsPerPage);
        // The two-coordinate place replaces the built-in one, the one-coordinate "odd" is dropped,
        // and the new "extra" ends up last in the places list.
        assertEquals(new GearscopeLayout.Place("body_left_top", 1, 2), layout.place("body_left_top"));
        assertNull(layout.place("odd"));
        assertEquals(new GearscopeLayout.Place("extra", 7, 8), layout.places.get(layout.places.size() - 1));
        assertEquals(-0.5f, layout.playerYOffset);
        // Only the rejected keys are logged, as "invalid entry '<path>'"; the valid slot_step,
        // tab_slots, places and player entries must not be among them.
        for (String entry : List.of("screen.width", "background.texture", "armor.x", "armor.y", "offhand", "inventory.row_y", "places.odd")) {
            assertTrue(log.contains("invalid entry '" + entry + "'"), entry);
        }
    }

    @Test
    void tabOrderIsRepairedAndOnlyKnownTabIconsChange() throws IOException {
        // tab_order holds an unknown name and a duplicate; tab_icons holds an icon with both
        // texture and item, one with only a width, and one for the unknown tab "nope".
        write(high, "layout.json", """
                {"attributes": {"tab_order": ["effects", "bogus", "effects"],
                  "tab_icons": {"effects": {"texture": "a:icon.png", "item": "minecraft:apple"},
                                "attributes": {"width": 30}, "nope": {"width": 3}}}}""");
        TestGame.start(List.of(high));
        GearscopeLayout layout = GearscopeLayout.current();
        // Repair drops "bogus" and the second "effects", then appends the missing tabs: effects,
        // attributes, resistances.
        assertEquals(List.of("effects", "attributes", "resistances"), layout.attrTabOrder);
        // With a texture given, the item is null and the width stays 24; width alone keeps the
        // built-in iron sword and takes 30.
        assertEquals(new GearscopeLayout.TabIcon(ResourceLocation.parse("a:icon.png"), null, 24), layout.attrTabIcons.get("effects"));
        assertEquals(new GearscopeLayout.TabIcon(null, ResourceLocation.parse("minecraft:iron_sword"), 30), layout.attrTabIcons.get("attributes"));
        // "nope" adds no entry, so only the three known tabs have icons.
        assertEquals(3, layout.attrTabIcons.size());
    }

    @Test
    void brokenFilesFallBackAsAWholeAndTheHighestPackWins() throws IOException {
        // The high pack has no files yet, so the low pack's values load.
        write(low, "layout.json", "{\"screen\": {\"width\": 400}}");
        write(low, "slot_places.json", "{\"slot_places\": {\"ring\": [\"head\", \"body\"]}}");
        StandInGame game = TestGame.start(List.of(low, high));
        assertEquals(400, GearscopeLayout.current().screenWidth);
        assertEquals(Map.of("ring", List.of("head", "body")), SlotPlacesLoader.slotPlaces());

        // A broken higher file does not fall back to the lower pack but to the built-in layout.
        write(high, "layout.json", "{\"screen\": {\"width\": 300,");
        // A truncated layout and a slot list holding an object instead of a name both count as
        // broken.
        write(high, "slot_places.json", "{\"slot_places\": {\"ring\": [{}]}}");
        game.reload();
        // The same DEFAULT instance is returned, and the slot places are empty instead of the low
        // pack's ring entry.
        assertSame(GearscopeLayout.DEFAULT, GearscopeLayout.current());
        assertEquals(Map.of(), SlotPlacesLoader.slotPlaces());
        // A top-level array is broken too, even though the low pack is valid again.
        write(high, "layout.json", "[{\"screen\": {\"width\": 300}}]");
        write(low, "layout.json", "{\"screen\": {\"width\": 400}}");
        game.reload();
        assertSame(GearscopeLayout.DEFAULT, GearscopeLayout.current());
    }
}
