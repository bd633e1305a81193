package com.selberio.gearscope;

import static com.selberio.gearscope.client.GearscopeClientConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selberio.gearscope.client.EffectDisplayMode;
import com.selberio.gearscope.client.GearscopeScreen;

import java.io.IOException;
import java.nio.file.*;
import java.util.List;
import java.util.stream.IntStream;

import mezz.jei.standin.JeiRuntime;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.*;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInGame;

/** Active effects as TOP tiles, a scroll group, a scroll tab, or not at all. */
class EffectsTest {
    /** 100 more effects, for rows of tiles and the "99+" badge. */
    private static final List<Holder<MobEffect>> MANY = IntStream.range(0, 100).mapToObj(i -> (Holder<MobEffect>)
            BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.parse("testmod:e" + i), new MobEffect(MobEffectCategory.NEUTRAL, i))).toList();

    @TempDir
    Path pack;
    private StandInGame game;
    private GearscopeScreen screen;

    @AfterEach
    void reset() {
        EFFECT_DISPLAY.set(EffectDisplayMode.SCROLL_TAB);
        COLLAPSED_GROUPS.set(List.of());
    }

    /**
     * Starts the game with JEI; the server gives the player speed II for 1:30, poison for 0:15 and an
     * ambient glowing for 0:30 (ten ticks more each, as the effects count down while the test ticks).
     */
    private void open(EffectDisplayMode mode) throws IOException {
        Path lang = pack.resolve("assets/minecraft/lang/en_us.json");
        Files.createDirectories(lang.getParent());
        Files.writeString(lang, "{\"effect.minecraft.speed.desc\": \"Moves you faster.\"}");
        game = TestGame.start(List.of(pack), "jei");
        EFFECT_DISPLAY.set(mode);
        game.serverPlayer().addEffect(new MobEffectInstance(MobEffects.SPEED, 1810, 1));
        game.serverPlayer().addEffect(new MobEffectInstance(MobEffects.POISON, 310));
        game.serverPlayer().addEffect(new MobEffectInstance(MobEffects.GLOWING, 610, 0, true, true));
        screen = TestGame.open(game);
    }

    private List<String> texts() {
        return TestGame.texts(game.renderFrame(0, 0));
    }

    private List<List<Integer>> jeiAreas() {
        return JeiRuntime.get().getGuiExtraAreas(screen).stream()
                .map(r -> List.of(r.getX(), r.getY(), r.getWidth(), r.getHeight())).toList();
    }

    private static GuiGraphics.Blit icon(String effect, int x, int y, int size) {
        return new GuiGraphics.Blit(ResourceLocation.parse("mob_effect/" + effect), x, y, size, size);
    }

    @Test
    void topTilesSitAboveTheFrameWithTooltipsAndJeiAreas() throws IOException {
        open(EffectDisplayMode.TOP);
        // Three 25 px tiles with 2 px gaps (79 px), centred on the 480 px frame, 5 px above it.
        int x = screen.getGuiLeft() + 200;
        int y = screen.getGuiTop() - 33;
        GuiGraphics frame = game.renderFrame(x + 5, y + 5);
        assertTrue(frame.blits().containsAll(List.of(new GuiGraphics.Blit(Gearscope.id("textures/gui/slot.png"), x, y, 2, 2),
                icon("speed", x + 3, y + 2, 18), icon("poison", x + 30, y + 2, 18))));
        // Speed (longest) first, then poison, then the ambient glowing with its outline.
        assertTrue(frame.rects().contains(new GuiGraphics.Rect("outline", x + 54, y, 25, 28, 0xFF5FB4DC)));
        assertTrue(frame.texts().containsAll(List.of(new GuiGraphics.Text("II", x + 17, y + 2, 0xFFE6DCC8),
                new GuiGraphics.Text("1:30", x + 2, y + 19, 0xFF8CE08C), new GuiGraphics.Text("0:15", x + 29, y + 19, 0xFFFF7A6E),
                new GuiGraphics.Text("0:30", x + 56, y + 19, 0xFFE6DCC8))));
        assertEquals(List.of("Speed II", "1:30", "Moves you faster."), TestGame.tooltip(frame));
        assertEquals(List.of(List.of(x, y, 79, 28)), jeiAreas());

        // A click on a tile is not a click outside: the carried stack stays.
        game.serverPlayer().getInventory().setItem(9, new ItemStack(Items.STICK));
        game.tick();
        game.click(screen.getMenu().slots.stream().filter(s -> s.getItem().is(Items.STICK)).findFirst().orElseThrow().index, 0, ClickType.PICKUP);
        game.mousePress(x + 5, y + 5, 0);
        assertFalse(screen.getMenu().getCarried().isEmpty());
        game.mousePress(x - 20, y + 5, 0);
        assertTrue(screen.getMenu().getCarried().isEmpty());
    }

    @Test
    void scrollGroupListsTheEffectsAndCollapses() throws IOException {
        open(EffectDisplayMode.SCROLL_GROUP);
        // The group comes first: its tab comes before the attribute groups' place in the order.
        assertEquals(List.of("Attributes", "Effects", "1:30", "Speed II", "0:15", "Poison", "0:30", "Glowing", "Defense"),
                texts().subList(0, 9));
        game.mousePress(screen.getGuiLeft() + 335, screen.getGuiTop() + 44, 0);
        assertEquals(List.of("effects"), COLLAPSED_GROUPS.get());
        assertEquals(List.of("Effects", "Defense"), texts().subList(1, 3));
    }

    @Test
    void scrollTabListsTheEffectsWithABadge() throws IOException {
        open(EffectDisplayMode.SCROLL_TAB);
        assertTrue(texts().contains("3"));
        int x1 = screen.getGuiLeft() + 315;
        int titleY = screen.getGuiTop() + 27;
        game.mousePress(x1 + 120, titleY + 5, 0);   // the effects tab, last in the layout's order
        GuiGraphics frame = game.renderFrame(0, 0);
        assertTrue(frame.blits().contains(icon("speed", x1, titleY + 16, 9)));
        assertTrue(frame.texts().contains(new GuiGraphics.Text("Speed II", x1 + 11, titleY + 16, 0xFF3A2414)));
        assertTrue(TestGame.texts(frame).containsAll(List.of("1:30", "Poison", "0:15", "Glowing", "0:30")));

        game.player().getActiveEffects().clear();
        game.tick();
        assertTrue(texts().contains("No effects"));
        game.mousePress(x1 + 5, titleY + 5, 0);   // back to the attributes view
    }

    @Test
    void offShowsNoEffectsAndChangesShowAtOnceWithTheirLevels() throws IOException {
        open(EffectDisplayMode.OFF);
        List<String> texts = texts();
        assertFalse(texts.contains("Speed II") || texts.contains("Effects") || texts.contains("3") || texts.contains("1:30"));

        EFFECT_DISPLAY.set(EffectDisplayMode.SCROLL_GROUP);
        assertTrue(texts().contains("Speed II"));
        game.serverPlayer().addEffect(new MobEffectInstance(MobEffects.HASTE, 1710, 9));
        game.serverPlayer().addEffect(new MobEffectInstance(MobEffects.SPEED, 1810, 10));
        assertFalse(texts().contains("Haste X"));
        game.tick();   // new instances: the list is rebuilt at once
        assertEquals(List.of("Speed", "1:25", "Haste X", "0:15", "Poison"), texts().subList(3, 8));
    }

    private void giveMany(int count) {
        for (int i = 0; i < count; i++) game.player().addEffect(new MobEffectInstance(MANY.get(i), 1000));
    }

    @Test
    void tilesWrapIntoCentredRowsAndBecomeATabWhenTheyDoNotFit() throws IOException {
        open(EffectDisplayMode.TOP);
        game.player().getActiveEffects().clear();
        giveMany(20);
        game.minecraft().getWindow().setSize(854, 454);   // 92 px above the frame: room for two rows
        screen.init(game.minecraft(), 0, 0);
        int left = screen.getGuiLeft();
        int y = screen.getGuiTop() - 33;
        // 17 tiles fill the first row (457 px), the other 3 are centred in a row above it.
        assertEquals(List.of(List.of(left + 11, y, 457, 28), List.of(left + 200, y - 30, 79, 28)), jeiAreas());
        // The first tile's last column hits it; the gap after it hits no tile.
        assertEquals("effect.testmod.e0", TestGame.tooltip(game.renderFrame(left + 35, y + 5)).get(0));
        assertTrue(game.renderFrame(left + 37, y + 5).tooltips().isEmpty());

        giveMany(34);
        assertEquals(2, jeiAreas().size());
        giveMany(35);   // a third row (88 px and the 5 px gap) does not fit: the effects become a tab
        GuiGraphics frame = game.renderFrame(0, 0);
        assertTrue(jeiAreas().isEmpty());
        assertTrue(TestGame.texts(frame).contains("35"));
        assertFalse(frame.blits().stream().anyMatch(b -> b.texture().getPath().startsWith("mob_effect/")));
        giveMany(100);
        assertTrue(texts().contains("99+"));
    }
}
