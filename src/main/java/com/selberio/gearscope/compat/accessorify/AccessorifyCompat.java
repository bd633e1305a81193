package com.selberio.gearscope.compat.accessorify;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.client.GearscopeReturn;
import com.selberio.gearscope.client.GearscopeScreen;
import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.menu.GearscopeMenu.AccessoryEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.pajic.accessorify.network.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Accessorify wiring, client entry point only.
 *
 * <p>Listens to {@link ScreenEvent.MouseButtonPressed.Pre} in the Gearscope screen and, when the
 * open-item button is pressed on the shulker box or ender chest accessory, sends Accessorify's
 * matching open payload to the server instead of the normal click.
 */
public final class AccessorifyCompat {

    /**
     * The mod id this compat targets.
     */
    public static final String MOD_ID = "accessorify";

    /**
     * Accessorify's slot name for the shulker box accessory.
     */
    private static final String SHULKER_SLOT = "shulker";

    /**
     * Settings that have already failed to read, so one broken setting warns once, not once per
     * click.
     */
    private static final Map<String, Boolean> WARNED = new ConcurrentHashMap<>();

    private AccessorifyCompat() {
    }

    /**
     * Installs the client hook.
     */
    public static void initClient() {
        // HIGH priority lets this run before normal-priority listeners. Cancelling the Pre event
        // keeps the screen from treating the press as a normal click.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, AccessorifyCompat::onMouseButtonPressed);
    }

    private static void onMouseButtonPressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof GearscopeScreen screen)) {
            return;
        }
        // Only a plain press of the open-item button with nothing on the cursor is handled.
        // Shift-presses and presses while carrying a stack fall through to normal handling.
        if (event.getButton() != GearscopeServices.openItemButton().getAsInt() || Screen.hasShiftDown()
                || !screen.getMenu().getCarried().isEmpty()) {
            return;
        }

        Slot slot = screen.getSlotUnderMouse();
        AccessoryEntry entry = slot == null ? null : entryOf(screen.getMenu(), slot);
        // entry is only non-null when slot is non-null, so slot.hasItem() cannot be reached with a
        // null slot. Cosmetic entries and empty accessory slots keep the normal click.
        if (entry == null || entry.meta().cosmetic() || !slot.hasItem()) {
            return;
        }

        ItemStack stack = slot.getItem();
        Minecraft minecraft = Minecraft.getInstance();

        // The shulker box is matched by slot name, the ender chest by the item in any accessory
        // slot. A shulker slot never reaches the ender chest branch, even if its setting is off.
        if (SHULKER_SLOT.equals(entry.meta().slotName()) && setting("shulkerBoxAccessory")) {
            // The payload names the accessory by its index.
            GearscopeReturn.expect(childScreen -> childScreen instanceof ShulkerBoxScreen);
            PacketDistributor.sendToServer(new Payloads.C2SOpenShulkerBoxPayload(entry.meta().index()));
            // The sound is played locally and only when a player exists. The packet is sent either
            // way.
            if (minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.SHULKER_BOX_OPEN);
            }
            event.setCanceled(true);
        } else if (stack.is(Items.ENDER_CHEST) && setting("enderChestAccessory")) {
            GearscopeReturn.expect(ContainerScreen.class::isInstance);
            PacketDistributor.sendToServer(new Payloads.C2SOpenEnderContainerPayload());
            if (minecraft.player != null) {
                minecraft.player.playSound(SoundEvents.ENDER_CHEST_OPEN);
            }
            event.setCanceled(true);
        }
    }

    /**
     * Which accessory a slot is, null if the slot is no accessory slot.
     */
    private static AccessoryEntry entryOf(GearscopeMenu menu, Slot slot) {
        // Slots are compared by identity, so the slot must be the very instance the menu lists.
        for (AccessoryEntry entry : menu.accessoryEntries()) {
            if (entry.slot() == slot) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Accessorify's setting, read reflectively.
     *
     * <p>On any failure, or an unrecognised value, this defaults to <i>on</i> rather than
     * <i>off</i>.
     */
    private static boolean setting(String name) {
        try {
            Object config = Class.forName("me.pajic.accessorify.Accessorify").getField("CONFIG").get(null);
            Object accessorySettings = field(config, "accessorySettings");
            Object setting = field(accessorySettings, name);
            Method get = setting.getClass().getMethod("get");
            // Anything but Boolean.FALSE counts as on, including null or a non-boolean result.
            return !Boolean.FALSE.equals(get.invoke(setting));
        } catch (ReflectiveOperationException | RuntimeException error) {
            // putIfAbsent returns null only for the first failure of a name, so each setting warns
            // once. The read is still retried on every call and still answers true.
            if (WARNED.putIfAbsent(name, Boolean.TRUE) == null) {
                Gearscope.LOGGER.warn(
                        "Gearscope: could not read Accessorify's {} setting, assuming it is on", name, error);
            }
            return true;
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getField finds public fields only, inherited ones included.
        Field field = owner.getClass().getField(name);
        return field.get(owner);
    }
}
