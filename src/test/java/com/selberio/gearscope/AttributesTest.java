/*
 * Starts a game with resource packs that add attribute groups and names, opens the Gearscope
 * screen and reads the attribute panel off rendered frames. It checks grouped rows, colours,
 * header and checkbox clicks, scrolling, tooltips and the tab bar. The static block registers six
 * ranged attributes for the packs to refer to. open writes the packs, equips a chestplate and a
 * sword, and stores the coordinates that every later click uses. Config values and the active
 * attribute support are static, so reset returns the panel to its first tab, scrolled to the top,
 * and puts them back after each test.
 */
package com.selberio.gearscope;

import static com.selberio.gearscope.client.GearscopeClientConfig.*;
import static com.selberio.gearscope.client.attributes.AttributeListPanel.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberio.gearscope.client.EffectDisplayMode;
import com.selberio.gearscope.client.TabStyle;
import com.selberio.gearscope.client.attributes.AttributeSupports;
import com.selberio.gearscope.client.attributes.SimpleAttributeSupport;

import dev.shadowsoffire.apothic_attributes.ALConfig;
import dev.shadowsoffire.apothic_attributes.api.ALObjects;
import dev.shadowsoffire.apothic_attributes.client.AttributeModifierComponent;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.BooleanAttribute;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The grouped attribute list, the panel's tabs, and Apothic Attributes' part. */
class AttributesTest {
    static {
        for (String id : List.of("testmod:a", "testmod:b", "testmod:c", "testmod:d", "testmod:exact", "othermod:thing")) {
            ResourceLocation key = ResourceLocation.parse(id);
            // Each id becomes an attribute named attribute.name.<namespace>.<path>; for example
            // testmod:a becomes attribute.name.testmod.a, the key the pack's lang file translates.
            // Its default is 0 within a range of 0 to 10.
            BuiltInRegistries.ATTRIBUTE.register(key, new RangedAttribute("attribute.name." + key.getNamespace() + "." + key.getPath(), 0, 0, 10));
        }
    }

    /**
     * JUnit supplies a new temporary folder, and each pack is a subfolder of it.
     */
    @TempDir
    Path packs;
    private StandInGame game;
    /**
     * Screen coordinates of the panel's left edge, its title row and the list's first row, all set
     * by open. texts uses listTop to split list rows from title-row texts.
     */
    private int x1;
    private int titleY;
    private int listTop;

    @AfterEach
    void reset() {
        game.mousePress(x1 + 2, titleY + 5, 0);   // the attributes tab, scrolled to the top
        for (int i = 0; i < 30; i++) game.mouseScroll(x1 + 20, listTop + 20, 0, 1);
        // Each static setting goes back to the value the other tests expect, and Apothic's own
        // hidden set is emptied.
        HIDDEN_ATTRIBUTES.set(List.of());
        COLLAPSED_GROUPS.set(List.of());
        HIDE_UNCHANGED.set(false);
        ALConfig.hiddenAttributes.clear();
        AttributeSupports.set(SimpleAttributeSupport.INSTANCE);
        TAB_STYLE.set(TabStyle.AUTO);
        EFFECT_DISPLAY.set(EffectDisplayMode.SCROLL_TAB);
    }

    private void write(String path, String text) throws IOException {
        // Writes a file under the temporary pack folder, creating its parent folders first.
        Path file = packs.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** Packs a and b over the mod's groups (luck to "arcane", then "combat"), a broken c, and the extra ones. */
    private void open(List<String> mods, String... extra) throws IOException {
        // Pack a gives arcane a namespace wildcard, a full id, an id without namespace and two
        // malformed entries. The list test later shows the malformed entries leave no trace, and
        // Max Health stays under Defense.
        write("a/assets/testmod/gearscope/attribute_groups.json", """
                {"groups": [{"id": "arcane", "order": 15, "attributes": ["testmod:*", "minecraft:generic.luck",
                  "generic.max_health", "Bad Name:x", "bad ns:*"]}]}""");
        write("a/assets/testmod/lang/en_us.json", """
                {"attribute.name.testmod.a": "§a★§r Able", "attribute.name.testmod.b": "§e% Beta",
                 "attribute.name.testmod.c": "★Cat", "attribute.name.testmod.d": "\uD83D\uDD25 Dog",
                 "attribute.name.testmod.exact": "Exact", "attribute.name.othermod.thing": "Thing",
                 "attribute.name.generic.armor.desc": "Protects you."}""");
        // Pack b raises arcane's order and adds defense and combat, and combat claims luck again;
        // the list test shows Luck ends up under Combat.
        write("b/assets/other/gearscope/attribute_groups.json", """
                {"groups": [{"id": "arcane", "order": 20}, {"id": "defense", "attributes": ["testmod:exact"]},
                  {"id": "combat", "attributes": ["minecraft:generic.luck"]}]}""");
        // Truncated JSON, yet the game still starts and the other packs' groups load.
        write("c/assets/broken/gearscope/attribute_groups.json", "{\"groups\": [{\"id\": 3,");
        List<Path> folders = new ArrayList<>();
        for (String pack : List.of("a", "b", "c")) folders.add(packs.resolve(pack));
        for (String pack : extra) folders.add(packs.resolve(pack));
        game = TestGame.start(folders, mods.toArray(String[]::new));
        // The chestplate goes into inventory slot 38 and the sword into slot 0, so armor and
        // attack values move off their bases. The fall modifier adds 0.5 on the client player,
        // which gives 1 + 0.5 = 1.5 in the list.
        game.serverPlayer().getInventory().setItem(38, new ItemStack(Items.IRON_CHESTPLATE));
        game.serverPlayer().getInventory().setItem(0, new ItemStack(Items.IRON_SWORD));
        game.player().getAttribute(Attributes.FALL_DAMAGE_MULTIPLIER).addTransientModifier(
                new AttributeModifier(ResourceLocation.parse("test:fall"), 0.5, AttributeModifier.Operation.ADD_VALUE));
        var screen = TestGame.open(game);
        // The panel starts 315 pixels right of the screen's left edge, and the list starts 15
        // pixels below the title row.
        x1 = screen.getGuiLeft() + 315;
        titleY = screen.getGuiTop() + 27;
        listTop = titleY + 15;
    }

    /** The list's texts (a value before its name), or the title row's. */
    private List<String> texts(GuiGraphics frame, boolean list) {
        // A text counts as part of the list when its y is at or below listTop; passing false
        // returns the title row's texts instead.
        return frame.texts().stream().filter(t -> t.y() >= listTop == list).map(GuiGraphics.Text::text).toList();
    }

    private List<String> list() {
        return texts(game.renderFrame(0, 0), true);
    }

    private List<String> tip(int x, int y) {
        return TestGame.tooltip(game.renderFrame(x, y));
    }

    private static int color(GuiGraphics frame, String text) {
        // Returns the colour of the first drawn text equal to the string, and fails when no such
        // text is drawn.
        return frame.texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color();
    }

    @Test
    void listGroupsFromEveryPackWithIconsAndColours() throws IOException {
        open(List.of());
        GuiGraphics frame = game.renderFrame(0, 0);
        // Each row reads value before name, with headers before their rows, and names too long for
        // the row are cut with an ellipsis. arcane has no translated name, so its header shows the
        // raw id.
        assertEquals(List.of("Defense", "20", "Max Health", "6", "Armor", "0", "Armor Toughness",
                "0", "Knockback Resista…", "1.5", "Fall Damage Mul…", "0", "Exact",
                "arcane", "★", "0", "Able", "0", "Beta", "\uD83D\uDD25", "0", "Dog", "0", "★Cat",
                "Combat", "6", "Attack Damage", "1.6", "Attack Speed", "0", "Luck",
                "Movement", "0.1", "Speed"), texts(frame, true));
        // Able's name starts with a symbol followed by a space, and that symbol is drawn in its
        // own column at x1 with the name 11 pixels to its right. ★Cat has no space after the
        // symbol, so it keeps the symbol in its name.
        assertTrue(frame.texts().containsAll(List.of(new GuiGraphics.Text("★", x1, listTop + 86, COLOR_TEXT),
                new GuiGraphics.Text("Able", x1 + 11, listTop + 86, COLOR_TEXT))));
        // Armor 6 over a base of 0 is better, fall damage 1.5 and attack speed 1.6 are worse, and
        // max health 20, at its base, stays plain.
        assertEquals(List.of(COLOR_BETTER, COLOR_WORSE, COLOR_WORSE, COLOR_TEXT),
                List.of(color(frame, "6"), color(frame, "1.5"), color(frame, "1.6"), color(frame, "20")));
        // A boolean attribute is coloured by being on or off; a neutral one stays plain.
        Attribute flag = new BooleanAttribute("flag", false);
        assertEquals(List.of(COLOR_BETTER, COLOR_WORSE), List.of(valueColor(flag, 1, 0), valueColor(flag, 0, 1)));
        assertEquals(COLOR_TEXT, valueColor(flag.setSentiment(Attribute.Sentiment.NEUTRAL), 1, 0));
    }

    @Test
    void checkboxAndGroupHeadersChangeTheConfig() throws IOException {
        open(List.of());
        // The checkbox sits 128 pixels into the title row. Ticking it drops every row at its base,
        // which leaves armor, fall damage, attack damage and attack speed under Defense and Combat
        // only.
        int checkboxX = x1 + 128;
        game.mousePress(checkboxX, titleY + 5, 0);
        assertTrue(HIDE_UNCHANGED.get());
        assertEquals(List.of("Defense", "6", "Armor", "1.5", "Fall Damage Mul…", "Combat", "6", "Attack Damage",
                "1.6", "Attack Speed"), list());
        assertEquals(List.of("Hide unchanged attributes"), tip(checkboxX, titleY + 5));
        game.mousePress(checkboxX, titleY + 5, 0);
        assertFalse(HIDE_UNCHANGED.get());

        // A click on a header row toggles that group's id in COLLAPSED_GROUPS. While Defense is
        // collapsed, the next header follows it directly.
        game.mousePress(x1 + 20, listTop + 2, 0);
        assertEquals(List.of("defense"), COLLAPSED_GROUPS.get());
        assertEquals(List.of("Defense", "arcane"), list().subList(0, 2));
        game.mousePress(x1 + 20, listTop + 2, 0);
        assertEquals(List.of(), COLLAPSED_GROUPS.get());
    }

    @Test
    void wheelScrollbarAndRowTooltip() throws IOException {
        open(List.of());
        // One wheel step of -1 scrolls down one row, hiding the Defense header.
        game.mouseScroll(x1 + 20, listTop + 20, 0, -1);   // one row down
        assertEquals(List.of("20", "Max Health"), list().subList(0, 2));
        int trackX = x1 + 133;
        // Pressing the bottom of the track at x1 + 133 jumps to the end, where the last group,
        // Other, holds othermod:thing. Dragging 190 pixels back up returns to the top.
        game.mousePress(trackX, listTop + 190, 0);   // the bottom of the track: the end of the list
        List<String> list = list();
        assertEquals(List.of("0", "Armor Toughness"), list.subList(0, 2));
        assertEquals(List.of("Other", "0", "Thing"), list.subList(list.size() - 3, list.size()));
        game.mouseDrag(trackX, listTop, 0, 0, -190);
        game.mouseRelease(trackX, listTop, 0);
        assertEquals("Defense", list().get(0));

        // The Armor row's tooltip gives the description from the pack's lang file, the current and
        // base values and each modifier, here +6 from the chestplate.
        assertEquals(List.of("Armor", "Protects you.", "", "Current: 6", "Base: 0", "", "Modifiers:", "+6 Armor"),
                tip(x1 + 20, listTop + 25));
    }

    /** The tab outlines of a frame as [x, width] pairs. */
    private List<List<Integer>> tabs(GuiGraphics frame) {
        // Tab outlines are the 14-pixel-high outline rects on the title row, with x made relative
        // to x1.
        return frame.rects().stream().filter(r -> r.kind().equals("outline") && r.y() == titleY && r.height() == 14)
                .map(r -> List.of(r.x() - x1, r.width())).toList();
    }

    @Test
    void tabsFollowTheLayoutOrderAndTheStyle() throws IOException {
        open(List.of());
        // The speed effect gives the effects tab something to count, so its badge reads 1.
        game.player().addEffect(new MobEffectInstance(MobEffects.SPEED, 1800));
        // AUTO: the active tab shows icon and (cut) label, the others their icon; the effects tab a badge.
        GuiGraphics frame = game.renderFrame(0, 0);
        // AUTO makes the active tab 72 wide and the others 24, with 2-pixel gaps: 0 + 72 + 2 = 74
        // and 74 + 24 + 2 = 100.
        assertEquals(List.of(List.of(0, 72), List.of(74, 24), List.of(100, 24)), tabs(frame));
        assertEquals(List.of("Attribu…", "1"), texts(frame, false));
        assertEquals(3, frame.items().stream().filter(i -> i.y() < listTop).count());
        assertEquals(List.of("Effects"), tip(x1 + 110, titleY + 5));
        assertEquals(List.of("Attributes"), tip(x1 + 10, titleY + 5));

        TAB_STYLE.set(TabStyle.TEXT);
        frame = game.renderFrame(0, 0);
        // TEXT makes three 40-wide tabs 2 apart, and every label is cut; hovering a cut label
        // shows its full name.
        assertEquals(List.of(List.of(0, 40), List.of(42, 40), List.of(84, 40)), tabs(frame));
        assertEquals(List.of("Attri…", "Resis…", "Eff…", "1"), texts(frame, false));
        assertEquals(List.of("Resists"), tip(x1 + 50, titleY + 5));

        TAB_STYLE.set(TabStyle.ICONS);
        frame = game.renderFrame(0, 0);
        // ICONS leaves only the badge text on the bar, next to three icon items.
        assertEquals(List.of("1"), texts(frame, false));
        assertEquals(3, frame.items().stream().filter(i -> i.y() < listTop).count());

        // Each view keeps its own scroll position.
        game.mouseScroll(x1 + 20, listTop + 20, 0, -1);
        game.mouseScroll(x1 + 20, listTop + 20, 0, -1);
        // The effects tab lists the speed effect's duration, 1800 ticks shown as 1:30, before its
        // name. Back on attributes, the two steps scrolled earlier still hold, so the list starts
        // at Armor.
        game.mousePress(x1 + 100, titleY + 5, 0);
        assertEquals(List.of("1:30", "Speed"), list());
        game.mousePress(x1 + 10, titleY + 5, 0);
        assertEquals(List.of("6", "Armor"), list().subList(0, 2));
    }

    @Test
    void tabWidthsSplitTheBar() throws IOException {
        // Renaming the attributes title to Stats makes both labels short enough for text tabs.
        write("short/assets/testmod/lang/en_us.json", "{\"gearscope.attributes.title\": \"Stats\"}");
        // The layout pack sets a 3-pixel gap and 50-wide icons for the effects and resistances
        // tabs.
        write("layout/assets/gearscope/gearscope/layout.json",
                "{\"attributes\": {\"tab_gap\": 3, \"tab_icons\": {\"effects\": {\"width\": 50}, \"resistances\": {\"width\": 50}}}}");
        EFFECT_DISPLAY.set(EffectDisplayMode.OFF);
        open(List.of(), "short");
        // AUTO with two tabs whose labels fit an equal share: text tabs, and no tooltip for a full name.
        GuiGraphics frame = game.renderFrame(x1 + 70, titleY + 5);
        // Two 61-wide tabs with a 2-pixel gap fill the 124-pixel bar, since 61 + 2 + 61 = 124, the
        // same total as 3 * 40 + 2 * 2 in the earlier test.
        assertEquals(List.of(List.of(0, 61), List.of(63, 61)), tabs(frame));
        assertEquals(List.of("Stats", "Resists"), texts(frame, false));
        assertTrue(frame.tooltips().isEmpty());

        // Icons too wide to leave the active tab its own: equal icon tabs, the odd pixel to the first.
        game.logout();
        EFFECT_DISPLAY.set(EffectDisplayMode.SCROLL_TAB);
        open(List.of(), "short", "layout");
        frame = game.renderFrame(0, 0);
        // With a 3-pixel gap, 124 - 2 * 3 = 118 split three ways is 39 with one pixel left over,
        // which goes to the first tab. That places tabs of 40, 39 and 39 at 0, 43 and 85.
        assertEquals(List.of(List.of(0, 40), List.of(43, 39), List.of(85, 39)), tabs(frame));
        assertEquals(List.of(), texts(frame, false));
    }

    @Test
    void apothicTooltipsHiddenAndDynamicAttributes() throws IOException {
        ALConfig.hiddenAttributes.add(ResourceLocation.parse("generic.luck"));
        // In order: "!" shows only what an earlier entry hid, never what Apothic hides; bad entries are skipped.
        HIDDEN_ATTRIBUTES.set(List.of("testmod:*", "!testmod:a", "!minecraft:generic.luck", "bad id!", "!B:x"));
        open(List.of("apothic_attributes"));
        // Tagging max health as a dynamic base attribute after start marks it Dynamic in the
        // tooltip below.
        BuiltInRegistries.ATTRIBUTE.addToTag(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES, ResourceLocation.parse("generic.max_health"));
        game.minecraft().options.advancedItemTooltips = true;
        // The helmet in slot 39, the chestplate and the sourceless +1 bring armor to 0 + 6 + 2 + 1
        // = 9.
        game.serverPlayer().getInventory().setItem(39, new ItemStack(Items.IRON_HELMET));
        // A modifier without a source, added before the worn ones, is listed after them.
        AttributeInstance armor = game.player().getAttribute(Attributes.ARMOR);
        armor.addTransientModifier(new AttributeModifier(ResourceLocation.parse("test:bonus"), 1, AttributeModifier.Operation.ADD_VALUE));
        // Speed at amplifier 1 adds 40% to movement speed, which the last assertion reads as 0.1 ×
        // 1.4 = 0.14.
        game.player().addEffect(new MobEffectInstance(MobEffects.SPEED, 1800, 1));
        game.tick();

        GuiGraphics frame = game.renderFrame(x1 + 20, listTop + 25);
        List<String> list = texts(frame, true);
        // From index 11 of the list, arcane shows only Able, because only testmod:a was shown
        // again. Combat has lost Luck, which Apothic hides.
        assertEquals(List.of("arcane", "★", "0", "Able", "Combat", "6", "Attack Damage", "1.6", "Attack Speed", "Movement"),
                list.subList(11, 21));
        assertEquals(List.of("Defense", "\uFFFD", "Max Health", "9", "Armor"), list.subList(0, 5));
        assertEquals(List.of("Armor [minecraft:generic.armor]", "Protects you.", "", "Current: 9",
                "Base: 0 \u2507 Min: 0 \u2507 Max: 30", "", "Modifiers", "+6 Armor", "+2 Armor", "+1 Armor", "", "Formula",
                "9 = 0 + 9"), TestGame.tooltip(frame));
        // Asks the support for the armor tooltip directly at width 220. Component 7 is the
        // chestplate's modifier, with the stack as its source, and component 9 is the test's
        // modifier, with no source.
        List<ClientTooltipComponent> tooltip = AttributeSupports.get().tooltip(game.player(), armor, game.minecraft().font, 220);
        assertEquals(Items.IRON_CHESTPLATE, ((ItemStack) ((AttributeModifierComponent) tooltip.get(7)).getSource().getData()).getItem());
        assertEquals(null, ((AttributeModifierComponent) tooltip.get(9)).getSource());

        // Without advanced tooltips, the dynamic max health shows no id, current or base value.
        game.minecraft().options.advancedItemTooltips = false;
        assertEquals(List.of("Max Health (Dynamic)", "", "No modifiers"), tip(x1 + 20, listTop + 15));
        List<String> speed = tip(x1 + 20, listTop + 136);
        assertEquals(List.of("Modifiers", "+40% Speed", "", "Formula", "0.14 = 0.1 × 1.4"), speed.subList(speed.size() - 5, speed.size()));
    }
}
