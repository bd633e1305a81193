// Stand-in for Minecraft's MenuScreens: which screen shows which menu type (the vanilla chest and shulker box ones built in).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> VANILLA = Map.of(
            MenuType.GENERIC_9x3, (ScreenConstructor<ChestMenu, ContainerScreen>) ContainerScreen::new,
            MenuType.SHULKER_BOX, (ScreenConstructor<ShulkerBoxMenu, ShulkerBoxScreen>) ShulkerBoxScreen::new);

    /** Stand-in: the registrations, which the game hands to RegisterMenuScreensEvent to fill. */
    public static Map<MenuType<?>, ScreenConstructor<?, ?>> screens() {
        return SCREENS;
    }

    /**
     * Stand-in: the client half of opening a menu. The menu becomes the player's open menu and its
     * registered screen is shown; false when no screen is registered for its type.
     */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> boolean open(M menu, Minecraft minecraft, Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.getOrDefault(menu.getType(), VANILLA.get(menu.getType()));
        if (factory == null) {
            return false;
        }
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(factory.create(menu, minecraft.player.getInventory(), title));
        return true;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
