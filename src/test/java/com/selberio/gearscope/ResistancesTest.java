/*
 * Renders the Gearscope screen's resistance list in a test game with Apotheosis, Spell Power,
 * Spell Engine and Accessories loaded. Tests set up equipment, gems, affixes and attribute
 * modifiers, then check row texts, colours and tooltips. start optionally writes resistances.json
 * into a temporary pack before starting. add puts transient modifiers on the client player.
 * resists reopens and renders the screen on the resistance list. The client config values that
 * tests change are restored after each test.
 */
package com.selberio.gearscope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.attributes.AttributeListPanel;
import com.selberio.gearscope.client.resistances.AttributesInResists;
import com.selberio.gearscope.client.resistances.ResistanceDefinitions;
import com.selberio.gearscope.client.resistances.ResistanceDefinitions.AccessorySlots;
import com.selberio.gearscope.client.resistances.ResistanceDefinitions.RowDefinition;
import com.selberio.gearscope.client.resistances.ResistanceDisplayMode;
import com.selberio.gearscope.client.resistances.ResistancesLoader;

import dev.shadowsoffire.apotheosis.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.affix.AffixInstance;
import dev.shadowsoffire.apotheosis.affix.effect.DamageReductionAffix;
import dev.shadowsoffire.apotheosis.socket.SocketHelper;
import dev.shadowsoffire.apotheosis.socket.gem.GemInstance;
import dev.shadowsoffire.apotheosis.socket.gem.bonus.DamageReductionBonus;

import io.wispforest.accessories.api.AccessoriesCapability;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** The resistance rows, their tooltips and sources, Apotheosis and Spell Power. */
class ResistancesTest {
    /**
     * The fire damage-type tag that the gems and affixes in these tests reduce.
     */
    static final TagKey<DamageType> FIRE = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("minecraft:is_fire"));
    /** Rows for the group rules: a child under a plain row, rows taking "frost"/"spell_frost", an unregistered type, a tag group. */
    static final String GROUPS = """
            {"rows": [{"id": "physical", "damage_type": "minecraft:player_attack"},
              {"id": "fall", "damage_type": "minecraft:fall", "parent": "physical"},
              {"id": "frost", "damage_type": "minecraft:magic"}, {"id": "spell_frost", "damage_type": "minecraft:explosion"},
              {"id": "void", "damage_type": "test:void"},
              {"id": "spells", "group": true, "children_from_tag": "#spell_power:all", "exclude": ["spell_power:soul"]}]}""";

    @TempDir
    Path pack;
    StandInGame game;
    /**
     * Counts added modifiers, so each gets its own id (test:m0, test:m1, ...) and two adds to one
     * attribute both apply.
     */
    int modifiers;

    /**
     * Config values outlive a test, so each one is put back to the value the tests expect.
     */
    @AfterEach
    void resetConfig() {
        GearscopeClientConfig.RESISTANCE_DISPLAY.set(ResistanceDisplayMode.SCROLL_TAB);
        GearscopeClientConfig.RESISTANCE_SHOW_ZERO.set(false);
        GearscopeClientConfig.RESISTANCE_SHOW_ALL_SCHOOLS.set(false);
        GearscopeClientConfig.ATTRIBUTES_IN_RESISTS.set(AttributesInResists.COPY);
        GearscopeClientConfig.HIDE_UNCHANGED.set(false);
    }

    /**
     * With null, no resistances.json is written and the built-in definitions load.
     */
    void start(String json) throws IOException {
        if (json != null) write("gearscope/gearscope/resistances.json", json);
        game = TestGame.start(List.of(pack), "apotheosis", "spell_power", "spell_engine", "accessories");
    }

    void write(String path, String text) throws IOException {
        // Paths are relative to assets/, so a test can write the resistances file or another
        // namespace's language file.
        Path file = pack.resolve("assets").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static Holder<Attribute> attribute(String id) {
        return BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id)).orElseThrow();
    }

    /**
     * The modifier goes on the client player, and ADD_VALUE adds the amount to the attribute's
     * value; for example, -20 on a default of 100 gives 80.
     */
    void add(String attribute, double amount) {
        game.player().getAttribute(attribute(attribute)).addTransientModifier(new AttributeModifier(
                ResourceLocation.parse("test:m" + modifiers++), amount, AttributeModifier.Operation.ADD_VALUE));
    }

    /** Wears a stack in an inventory slot of both players (36 feet .. 39 head). */
    void wear(int slot, ItemStack stack) {
        // The server player gets a copy, so the two players never share one stack.
        game.serverPlayer().getInventory().setItem(slot, stack.copy());
        game.player().getInventory().setItem(slot, stack);
    }

    static ItemStack gem(ItemStack stack, DamageReductionBonus bonus) {
        // The gem item is blaze powder, which is why tooltips name "Blaze Powder" as the source.
        SocketHelper.setGems(stack, List.of(new GemInstance(new ItemStack(Items.BLAZE_POWDER), bonus)));
        return stack;
    }

    /** (Re)opens the screen on the Resists tab (in SCROLL_TAB mode) and renders it. */
    GuiGraphics resists() {
        // With a screen already shown, open is called twice, so the list is rebuilt from the
        // current state.
        if (game.minecraft().screen != null) TestGame.open(game);
        TestGame.open(game);
        GuiGraphics frame = game.renderFrame(0, 0);
        // In SCROLL_TAB mode the list is behind a tab; if "Resists" is not drawn, the tab whose
        // icon is a shield is clicked.
        if (GearscopeClientConfig.RESISTANCE_DISPLAY.get() == ResistanceDisplayMode.SCROLL_TAB
                && !TestGame.texts(frame).contains("Resists")) {
            GuiGraphics.Item tab = frame.items().stream().filter(i -> i.stack().is(Items.SHIELD)).findFirst().orElseThrow();
            game.mousePress(tab.x() + 2, tab.y() + 2, 0);
        }
        return game.renderFrame(0, 0);
    }

    List<String> rows() {
        return TestGame.texts(resists());
    }

    /** The tooltip of the row named so, its wrapped lines joined. */
    String hover(String name) {
        GuiGraphics.Text text = resists().texts().stream().filter(t -> t.text().equals(name)).findFirst().orElseThrow();
        // The mouse is placed one pixel inside the row's text. The wrapped tooltip lines are
        // joined and repeated spaces collapsed, so a phrase can be matched across a wrap.
        return String.join(" ", TestGame.tooltip(game.renderFrame(text.x() + 1, text.y() + 1))).replaceAll(" +", " ");
    }

    int color(String text) {
        return resists().texts().stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color();
    }

    @Test
    void rowsFromTheFileWithTheirReductions() throws IOException {
        start(null);
        // A 20 % fire gem on the chest. A +0.5 fall multiplier shows as -50 %, coloured worse.
        wear(38, gem(new ItemStack(Items.IRON_CHESTPLATE), new DamageReductionBonus(FIRE, 0.2f)));
        add("minecraft:generic.fall_damage_multiplier", 0.5);
        List<String> rows = rows();
        assertTrue(rows.containsAll(List.of("Fire", "20.0 %", "Fall", "-50.0 %")), rows.toString());
        // Rows at zero are hidden by default, so Physical does not appear.
        assertFalse(rows.contains("Physical"));
        assertEquals(AttributeListPanel.COLOR_BETTER, color("20.0 %"));
        assertEquals(AttributeListPanel.COLOR_WORSE, color("-50.0 %"));

        GearscopeClientConfig.RESISTANCE_SHOW_ZERO.set(true);
        rows = rows();
        // With zero rows shown, the default rows appear in this order; Frost is not among them.
        List<String> names = List.of("Physical", "Projectile", "Fire", "Explosion", "Lightning", "Fall", "Magic", "Spells");
        assertEquals(names, rows.stream().filter(names::contains).toList());
        assertFalse(rows.contains("Frost"));
    }

    @Test
    void tooltipListsSourcesAndTheFormula() throws IOException {
        start(null);
        wear(38, gem(new ItemStack(Items.IRON_CHESTPLATE), new DamageReductionBonus(FIRE, 0.2f)));
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        // The affix's reduction is 0.1 + 0.5 × (0.3 − 0.1) = 0.2.
        AffixHelper.applyAffix(helmet, new AffixInstance(new DamageReductionAffix(ResourceLocation.parse("apotheosis:warm"), FIRE, 0.1f, 0.3f), 0.5f));
        wear(39, helmet);
        // In the default accessory mode the 50 % ring gem is listed but not counted.
        AccessoriesCapability.get(game.player()).getContainers().get("ring").getAccessories()
                .setItem(0, gem(new ItemStack(Items.IRON_BOOTS), new DamageReductionBonus(FIRE, 0.5f)));
        add("minecraft:generic.fall_damage_multiplier", -0.5);

        // Fire is 1 − (0.80 × 0.80) = 0.36, shown as 36.0 %.
        String fire = hover("Fire");
        for (String part : List.of("Fire: 36.0 %", "Burning, fire and lava.", "Chest: Blaze Powder: 20 %",
                "Head: affix.apotheosis.warm: 20 %", "Ring: Blaze Powder: 50 % (no effect in accessory slots)",
                "Sources multiply", "1 - (0.80 × 0.80)", "Some damage ignores item reductions.")) {
            assertTrue(fire.contains(part), fire);
        }
        assertEquals("Fall: 50.0 % Falling. Fall Damage Multiplier 0.5: 50 %", hover("Fall"));
        // In OFF mode the attribute's name is replaced by the "Attributes" label.
        GearscopeClientConfig.ATTRIBUTES_IN_RESISTS.set(AttributesInResists.OFF);
        assertEquals("Fall: 50.0 % Falling. Attributes: 50 %", hover("Fall"));
    }

    @Test
    void attributeSourcesAndMoveMode() throws IOException {
        start(null);
        // SCROLL_GROUP draws the list in one scroll with the attributes, and unchanged attributes
        // are hidden.
        GearscopeClientConfig.RESISTANCE_DISPLAY.set(ResistanceDisplayMode.SCROLL_GROUP);
        GearscopeClientConfig.HIDE_UNCHANGED.set(true);
        // Damage taken 100 − 20 = 80 reduces all damage by 20 %. Fall becomes 1 − (0.80 × 0.50) =
        // 0.60, and spells 1 − (0.80 × 0.90) = 0.28.
        add("spell_engine:damage_taken", -20);
        add("minecraft:generic.fall_damage_multiplier", -0.5);
        add("spell_power:resistance.generic", 10);
        List<String> rows = rows();
        assertTrue(rows.containsAll(List.of("Resistances", "Physical", "Fall", "60.0 %", "Spells", "28.0 %", "Damage Taken")), rows.toString());
        // The 20 % from damage taken appears on six rows.
        assertEquals(6, rows.stream().filter("20.0 %"::equals).count());
        assertTrue(hover("Physical").contains("Damage Taken 80 (all damage): 20 %"));
        assertTrue(hover("Spells").contains("Spell Resistance 10, Arcane Spell Resistance 0: 10 %"));

        // In MOVE mode none of the three attributes' own lines is drawn, while the resistance rows
        // remain.
        GearscopeClientConfig.ATTRIBUTES_IN_RESISTS.set(AttributesInResists.MOVE);
        rows = rows();
        assertTrue(rows.contains("Physical"));
        assertFalse(rows.stream().anyMatch(t -> t.startsWith("Damage Taken") || t.startsWith("Fall Damage") || t.startsWith("Spell Resis")), rows.toString());
    }

    @Test
    void apotheosisGemsAndAffixesAreItemSources() throws IOException {
        start(null);
        wear(38, gem(new ItemStack(Items.IRON_CHESTPLATE), new DamageReductionBonus(FIRE, 0.2f)));
        ItemStack helmet = new ItemStack(Items.IRON_HELMET);
        // At level 1 the affix gives 0.3, so fire is 1 − (0.80 × 0.70) = 0.44.
        AffixHelper.applyAffix(helmet, new AffixInstance(new DamageReductionAffix(ResourceLocation.parse("apotheosis:warm"), FIRE, 0.1f, 0.3f), 1f));
        wear(39, helmet);
        List<String> rows = rows();
        assertTrue(rows.containsAll(List.of("Fire", "44.0 %")), rows.toString());
        assertFalse(rows.contains("Physical"));

        // A failing read turns the provider off, for good.
        wear(36, gem(new ItemStack(Items.IRON_BOOTS), new DamageReductionBonus(FIRE, 0.2f) {
            @Override
            public float onHurt(GemInstance gem, DamageSource source, LivingEntity target, float amount) {
                throw new IllegalStateException("broken gem");
            }
        }));
        // After the failure, the chest gem and helmet affix are not counted either, and removing
        // the broken boots does not bring them back.
        assertFalse(rows().contains("Fire"));
        wear(36, ItemStack.EMPTY);
        assertFalse(rows().contains("Fire"));
    }

    @Test
    void spellPowerSchoolsShowThePlayersResistances() throws IOException {
        start(null);
        // Checks the environment the spell rows rest on: frost is in spell_power:all, damage taken
        // defaults to 100, and the frost attribute exists.
        var damageTypes = game.player().level().registryAccess().registry(Registries.DAMAGE_TYPE).orElseThrow();
        var frost = damageTypes.getHolder(ResourceLocation.parse("spell_power:frost")).orElseThrow();
        assertTrue(frost.is(TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("spell_power:all"))));
        assertEquals(100, attribute("spell_engine:damage_taken").value().getDefaultValue());
        attribute("spell_power:frost");

        // A school shown only for an uncounted accessory source is listed on its own, with that source.
        AccessoriesCapability.get(game.player()).getContainers().get("ring").getAccessories().setItem(0, gem(new ItemStack(Items.IRON_BOOTS),
                new DamageReductionBonus(TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("spell_power:fire")), 0.5f)));
        // The fire-spell ring gem is not counted, yet its school gets its own row that lists it.
        assertTrue(hover("Fire Spells").contains("Ring: Blaze Powder: 50 % (no effect in accessory slots)"));
        AccessoriesCapability.get(game.player()).getContainers().get("ring").getAccessories().setItem(0, ItemStack.EMPTY);

        add("spell_power:resistance.frost", 20);
        List<String> rows = rows();
        // Only Frost differs, so Arcane and the other zero schools stay hidden under the Spells
        // heading.
        assertTrue(rows.containsAll(List.of("Spells", "Frost", "20.0 %")), rows.toString());
        assertFalse(rows.contains("Arcane"));
        assertEquals("Spells - Frost: 20.0 % Spell Resistance 0, Frost Spell Resistance 20: 20 %", hover("Frost"));
    }

    @Test
    void loaderKeepsTheDefaultsOfBadEntries() throws IOException {
        // The file mixes invalid values: an unknown accessory_slots value, rows without an id, a
        // bare string, a repeated id, a group whose parent and tag are refused, a malformed
        // exclude id, and attribute sources with faults.
        start("""
                {"accessory_slots": "some", "rows": [{"id": "a", "damage_type": "minecraft:fall"}, {"damage_type": "minecraft:fall"},
                  "x", {"id": "a", "damage_type": "minecraft:magic"}, {"id": "b", "damage_type": "minecraft:magic", "order": 5},
                  {"id": "g", "group": true, "parent": "b", "children_from_tag": "bad tag", "exclude": ["minecraft:fall", "Bad Id"]}],
                 "attribute_sources": [{"attribute": "minecraft:generic.luck", "type": "MULTIPLIER"},
                  {"attribute": "minecraft:generic.luck", "type": "multiplier", "damage_tag": "Bad"},
                  {"attribute": "minecraft:generic.luck", "type": "multiplier", "damage_tag": "#minecraft:is_fall"}]}""");
        ResistanceDefinitions loaded = ResistancesLoader.definitions();
        assertEquals(AccessorySlots.INFO, loaded.accessorySlots());
        // "b" comes first with its order of 5, and the group takes order 60.
        assertEquals(List.of("b", "a", "g"), loaded.rows().stream().map(RowDefinition::id).toList());
        RowDefinition group = loaded.rows().get(2);
        assertEquals(60, group.order());
        assertEquals(null, group.parent());
        assertEquals(null, group.childrenFromTag());
        assertEquals(List.of(ResourceLocation.parse("minecraft:fall")), group.exclude());
        // Of the three attribute sources, only the last is kept.
        assertEquals(1, loaded.attributeSources().size());
        assertEquals(ResourceLocation.parse("minecraft:is_fall"), loaded.attributeSources().get(0).damageTag());

        // "rows" has the wrong type and keeps the built-in rows, while the valid "COUNT" still
        // applies.
        write("gearscope/gearscope/resistances.json", "{\"accessory_slots\": \"COUNT\", \"rows\": 3}");
        game.reload();
        assertEquals(AccessorySlots.COUNT, ResistancesLoader.definitions().accessorySlots());
        assertEquals(ResistanceDefinitions.DEFAULT.rows(), ResistancesLoader.definitions().rows());
        // An unreadable file falls back to DEFAULT as a whole.
        write("gearscope/gearscope/resistances.json", "{\"rows\": [");
        game.reload();
        assertEquals(ResistanceDefinitions.DEFAULT, ResistancesLoader.definitions());
    }

    @Test
    void groupsAndChildrenShowWhereTheyDiffer() throws IOException {
        start(GROUPS);
        add("minecraft:generic.fall_damage_multiplier", -0.5);
        add("spell_power:resistance.frost", 20);
        // The child differs: its parent is drawn (without sources) above it; one school differs: a heading.
        List<String> rows = rows();
        // Each row draws its value before its name. Fall at 50 % differs from its parent, so
        // Physical shows above it at 0.0 %; Frost differs, so Spells shows as a heading.
        assertEquals(List.of("0.0 %", "Physical", "50.0 %", "Fall", "Spells", "20.0 %", "Frost"), rows.subList(rows.indexOf("Resists") + 1, rows.size()));

        // All schools agree: one collapsed row, unless every school is to be listed.
        add("spell_power:resistance.frost", -20);
        add("spell_power:resistance.generic", 10);
        GearscopeClientConfig.RESISTANCE_SHOW_ALL_SCHOOLS.set(true);
        rows = rows();
        assertTrue(rows.containsAll(List.of("Spells", "Arcane", "Fire Spells", "Frost", "Generic", "Healing")), rows.toString());
        GearscopeClientConfig.RESISTANCE_SHOW_ALL_SCHOOLS.set(false);
        rows = rows();
        // Agreeing schools collapse into one Spells row at the end.
        assertEquals(List.of("10.0 %", "Spells"), rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    void automaticRowsTakeFreeIdsAndAttributeNames() throws IOException {
        // The language file renames the frost and healing attributes, and the rows built from them
        // take these names without the "Spell Power" part: Ice and Mending.
        write("spell_power/lang/en_us.json", """
                {"attribute.name.spell_power.frost": "Ice - Spell Power", "attribute.name.spell_power.healing": "Mending Spell Power"}""");
        start(GROUPS);
        GearscopeClientConfig.RESISTANCE_SHOW_ZERO.set(true);
        // The row for the unregistered type stays hidden even with zero rows shown.
        assertFalse(rows().contains("void"));
        assertTrue(hover("Spells").contains("Applies to: Arcane, Fire Spells, Generic, Ice, Lightning Spells, Mending"));
        add("spell_power:resistance.frost", 20);
        assertEquals("Spells - Ice: 20.0 % Damage reduction against Ice. Spell Resistance 0, Frost Spell Resistance 20: 20 %", hover("Ice"));
    }

    @Test
    void accessorySlotsAndFormulaRules() throws IOException {
        // With "count", accessory sources add to the total.
        start("{\"accessory_slots\": \"count\"}");
        wear(38, gem(new ItemStack(Items.IRON_CHESTPLATE), new DamageReductionBonus(FIRE, 0.2f)));
        // With a single counted source, no multiplication is explained.
        assertFalse(hover("Fire").contains("Sources multiply"));
        AccessoriesCapability.get(game.player()).getContainers().get("ring").getAccessories()
                .setItem(0, gem(new ItemStack(Items.IRON_BOOTS), new DamageReductionBonus(FIRE, 0.5f)));
        String fire = hover("Fire");
        // Ring counted: 1 − (0.80 × 0.50) = 0.60, shown as 60.0 %.
        assertTrue(fire.startsWith("Fire: 60.0 %") && fire.contains("Ring: Blaze Powder: 50 % Sources") && fire.contains("1 - (0.80 × 0.50)"), fire);

        // With "ignore", the ring is no longer mentioned.
        write("gearscope/gearscope/resistances.json", "{\"accessory_slots\": \"ignore\"}");
        game.reload();
        assertFalse(hover("Fire").contains("Ring"));

        // A value that rounds to zero is drawn without colour.
        add("minecraft:generic.fall_damage_multiplier", 0.0004);
        assertEquals(AttributeListPanel.COLOR_TEXT, color("0.0 %"));
    }
}
