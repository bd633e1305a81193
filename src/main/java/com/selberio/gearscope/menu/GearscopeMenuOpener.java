/*
 * Opens the character menu for a server player and keeps its accessory slots up to date. Specs are
 * collected from the slot source, capped, and sent to the client together with the cosmetic armor
 * flag, so both sides build the same slots. markDirty queues a player for a check on the next
 * server tick, and every tenth tick all players are checked as a fallback. An outdated menu is
 * replaced by a fresh one, and the carried item and crafting grid are moved across to it.
 */
package com.selberio.gearscope.menu;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.core.AccessorySlotSpec;
import com.selberio.gearscope.core.GearscopeServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class GearscopeMenuOpener {
    private static final Component TITLE = Component.translatable("menu.gearscope.character");
    private static final int POLL_INTERVAL_TICKS = 10;

    // Players whose open menu gets an accessory-slot check on the next server tick
    private static final Set<UUID> DIRTY_PLAYERS = ConcurrentHashMap.newKeySet();

    private GearscopeMenuOpener() {
    }

    public static void open(ServerPlayer player) {
        // The first open passes no held stacks, because nothing is carried or in the grid yet.
        List<AccessorySlotSpec> specs = AccessorySlotSpec.capped(
                GearscopeServices.slotSource().collectSpecs(player, List.of()));
        openMenu(player, specs, false);
    }

    private static void openMenu(ServerPlayer player, List<AccessorySlotSpec> specs, boolean reopen) {
        boolean cosmeticArmor = GearscopeServices.slotSource().supportsCosmeticArmor(player);
        player.openMenu(new Provider(specs, cosmeticArmor, reopen),
                buf -> {
                    // The write order must match GearscopeMenu.fromNetwork: the spec list first,
                    // then the flag.
                    AccessorySlotSpec.writeList(buf, specs);
                    buf.writeBoolean(cosmeticArmor);
                });
    }

    /** Marks the player's accessory slots for a check on the next server tick. */
    public static void markDirty(Player player) {
        // The set is concurrent, so marking a player is thread-safe, and repeated marks collapse
        // into a single check.
        DIRTY_PLAYERS.add(player.getUUID());
    }

    /**
     * Reopens open Gearscope menus whose accessory slots are outdated: right away for players
     * marked dirty, and for all players every {@link #POLL_INTERVAL_TICKS} ticks.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        // Ticks 0, 10, 20 and so on check every player, even when no player is marked.
        boolean fallback = event.getServer().getTickCount() % POLL_INTERVAL_TICKS == 0;

        if (!fallback && DIRTY_PLAYERS.isEmpty()) {
            return;
        }

        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            boolean dirty = DIRTY_PLAYERS.remove(player.getUUID());

            if ((dirty || fallback) && player.containerMenu instanceof GearscopeMenu menu
                    && GearscopeServices.slotSource().isOutdated(player, menu.accessorySpecs(), menu.heldStacks())) {
                reopen(player, menu);
            }
        }

        // Clears marks left by players who are not online, which the loop above never reaches.
        DIRTY_PLAYERS.clear();
    }

    /** Swaps the open menu for one with the fresh accessory slots. */
    private static void reopen(ServerPlayer player, GearscopeMenu oldMenu) {
        // Detach the held items from the old menu before it is replaced
        ItemStack carried = oldMenu.getCarried();
        oldMenu.setCarried(ItemStack.EMPTY);
        List<ItemStack> craftingGrid = oldMenu.takeCraftingGrid();

        // Specs are collected again with the held stacks, so items in hand or in the grid count
        // toward the new slot set.
        List<AccessorySlotSpec> specs = AccessorySlotSpec.capped(GearscopeServices.slotSource().collectSpecs(
                player, heldStacks(carried, craftingGrid)));

        // Opening the new menu closes the old one, whose removed() would otherwise hand back the
        // grid. That grid is already empty at this point.
        openMenu(player, specs, true);

        // If no new Gearscope menu came out of the open, the detached items go straight into the
        // inventory so they are not lost.
        if (player.containerMenu instanceof GearscopeMenu newMenu && newMenu != oldMenu) {
            newMenu.restoreCraftingGrid(craftingGrid);
            newMenu.setCarried(carried);
            // Sends the restored grid and carried item to the client.
            newMenu.broadcastChanges();
        } else {
            Gearscope.LOGGER.warn("Could not reopen the Gearscope menu for {}; returning held items to the inventory",
                    player.getGameProfile().getName());

            for (ItemStack stack : craftingGrid) {
                player.getInventory().placeItemBackInInventory(stack);
            }

            player.getInventory().placeItemBackInInventory(carried);
        }
    }

    private static List<ItemStack> heldStacks(ItemStack carried, List<ItemStack> craftingGrid) {
        List<ItemStack> stacks = new ArrayList<>(craftingGrid);
        stacks.add(carried);
        stacks.removeIf(ItemStack::isEmpty);
        return stacks;
    }

    private record Provider(List<AccessorySlotSpec> specs, boolean cosmeticArmor, boolean reopen) implements MenuProvider {
        @Override
        public Component getDisplayName() {
            return TITLE;
        }

        @Override
        public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
            // The server-side menu gets the same specs and flag that openMenu writes to the
            // buffer.
            return new GearscopeMenu(containerId, playerInventory, this.specs, this.cosmeticArmor);
        }

        @Override
        public boolean shouldTriggerClientSideContainerClosingOnOpen() {
            // A reopen keeps the client screen from closing
            return !this.reopen;
        }
    }
}
