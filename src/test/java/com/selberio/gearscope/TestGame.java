package com.selberio.gearscope;

import com.selberio.gearscope.client.GearscopeKeyMappings;
import com.selberio.gearscope.client.GearscopeScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;

import standin.StandInGame;

/** Starts the stand-in game for a test and drives the Gearscope key. */
public final class TestGame {
    /** The key the tests bind Gearscope to (G). */
    public static final int KEY = 71;

    private TestGame() {
    }

    /** Starts the game with Gearscope, the given other mods and resource-pack folders. */
    public static StandInGame start(List<Path> packs, String... mods) {
        Set<String> ids = new HashSet<>(Set.of(mods));
        ids.add(StandInGame.MOD);
        StandInGame game = StandInGame.start(ids, packs);
        GearscopeKeyMappings.OPEN_GEARSCOPE.setKey(InputConstants.Type.KEYSYM.getOrCreate(KEY));
        return game;
    }

    public static StandInGame start(String... mods) {
        return start(List.of(), mods);
    }

    /** Presses the Gearscope key with no screen open and ticks until the screen shows. */
    public static GearscopeScreen open(StandInGame game) {
        game.pressKey(KEY);
        game.tick();
        return (GearscopeScreen) game.minecraft().screen;
    }

    /** The texts a frame drew, in drawing order. */
    public static List<String> texts(GuiGraphics frame) {
        return frame.texts().stream().map(GuiGraphics.Text::text).toList();
    }

    /** Every tooltip line a frame drew. */
    public static List<String> tooltip(GuiGraphics frame) {
        return frame.tooltips().stream().flatMap(t -> t.lines().stream()).toList();
    }
}
