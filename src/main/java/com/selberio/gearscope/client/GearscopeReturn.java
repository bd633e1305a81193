package com.selberio.gearscope.client;

import com.selberio.gearscope.network.OpenGearscopePayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Takes the player back to the Gearscope screen when a child screen opened from it closes.
 *
 * <p>Child screens are either registered families ({@link #registerChildScreens}) or a screen announced
 * with {@link #expect} right before it opens. Once no screen is open anymore, Gearscope is requested
 * from the server again; if another, non-child screen opens instead, the return is dropped.</p>
 */
public final class GearscopeReturn {

    /** How long an announced child screen or a closed Gearscope screen is waited for. */
    private static final long EXPECT_TIMEOUT_MS = 3000L;

    /**
     * Copy-on-write, so registration may happen while isChild() iterates.
     */
    private static final List<Predicate<Screen>> CHILD_SCREENS = new CopyOnWriteArrayList<>();

    @Nullable
    private static Predicate<Screen> expected;
    /**
     * Wall-clock deadlines in milliseconds. A value of 0 always counts as expired.
     */
    private static long expectedUntil;
    private static long gearscopeClosedUntil;

    /** The announced child screen matcher that is currently active, if any. */
    @Nullable
    private static Predicate<Screen> activeExpected;

    private static boolean returnToGearscope;

    private GearscopeReturn() {
    }

    /** Registers a screen family that counts as a Gearscope child screen. */
    public static void registerChildScreens(Predicate<Screen> isChildScreen) {
        CHILD_SCREENS.add(isChildScreen);
    }

    /**
     * Announces that the next screen matched by {@code isThisChildScreen}, if it opens within
     * {@link #EXPECT_TIMEOUT_MS}, is a child screen of Gearscope.
     */
    public static void expect(Predicate<Screen> isThisChildScreen) {
        // A new announcement replaces any earlier one, so only one is pending at a time.
        expected = isThisChildScreen;
        expectedUntil = System.currentTimeMillis() + EXPECT_TIMEOUT_MS;
    }

    /**
     * Marks the Gearscope screen as just closed, so a screen opening shortly after with no screen open
     * still counts as coming from Gearscope (see {@link #onScreenOpening}).
     */
    static void gearscopeClosedBySomethingElse() {
        gearscopeClosedUntil = System.currentTimeMillis() + EXPECT_TIMEOUT_MS;
    }

    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen newScreen = event.getNewScreen();
        // Checked first. While a return is pending, an inventory opened from outside a child
        // screen is suppressed so the tick handler can reopen Gearscope. An inventory opened from
        // a child screen goes through.
        if (returnToGearscope && newScreen instanceof InventoryScreen && !isChild(event.getCurrentScreen())) {
            // while returning to Gearscope, the vanilla inventory is not opened
            event.setCanceled(true);
            return;
        }

        // The announcement is consumed on its first match. A match after the deadline falls
        // through to the normal checks below.
        if (expected != null && System.currentTimeMillis() < expectedUntil && expected.test(newScreen)) {
            activeExpected = expected;
            expected = null;
            gearscopeClosedUntil = 0;
            returnToGearscope = true;
            return;
        }

        // A screen counts as coming from Gearscope if Gearscope is current, a return is already
        // pending (child to child), or no screen is open within 3000 ms of
        // gearscopeClosedBySomethingElse().
        boolean fromGearscope = event.getCurrentScreen() instanceof GearscopeScreen || returnToGearscope
                || (event.getCurrentScreen() == null && System.currentTimeMillis() < gearscopeClosedUntil);
        // The closed marker is one-shot: any screen opening consumes it.
        gearscopeClosedUntil = 0;
        returnToGearscope = fromGearscope && isChild(newScreen);
        // The announced matcher is dropped as soon as a non-child screen ends the chain.
        if (!returnToGearscope) activeExpected = null;
    }

    private static boolean isChild(@Nullable Screen screen) {
        if (screen == null) return false;
        // The announced matcher counts only once an opening screen has matched it.
        if (activeExpected != null && activeExpected.test(screen)) return true;
        for (Predicate<Screen> family : CHILD_SCREENS) {
            if (family.test(screen)) return true;
        }
        return false;
    }

    /** Takes the player back once the child screen has closed. */
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!returnToGearscope) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            reset(); // no player
        } else if (mc.screen == null) {
            // Reset before sending, so the request goes out once even if Gearscope takes several
            // ticks to open.
            reset();
            PacketDistributor.sendToServer(new OpenGearscopePayload());
        } else if (!isChild(mc.screen)) {
            reset(); // another screen took over
        }
    }

    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike reset(), this also drops a pending announcement, so it cannot match a screen
        // after the next login.
        reset();
        expected = null;
    }

    private static void reset() {
        returnToGearscope = false;
        activeExpected = null;
    }

}
