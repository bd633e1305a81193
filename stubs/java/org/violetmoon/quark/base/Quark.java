// Stand-in for Quark's mod entry: its module switches, the held-shulker menu type and screen.
package org.violetmoon.quark.base;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.violetmoon.quark.content.management.client.screen.HeldShulkerBoxScreen;
import org.violetmoon.quark.content.management.inventory.HeldShulkerBoxMenu;

@Mod("quark")
public class Quark {
    public static final Zeta ZETA = new Zeta();
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "quark");
    public static final DeferredHolder<MenuType<?>, MenuType<HeldShulkerBoxMenu>> HELD_SHULKER_BOX =
            MENUS.register("held_shulker_box", () -> IMenuTypeExtension.create(HeldShulkerBoxMenu::fromNetwork));

    public Quark(IEventBus modBus, ModContainer container) {
        MENUS.register(modBus);
        modBus.addListener((RegisterMenuScreensEvent event) -> event.register(HELD_SHULKER_BOX.get(), HeldShulkerBoxScreen::new));
    }

    public static final class Zeta {
        public final Modules modules = new Modules();
    }

    /** Which modules are on (all unless switched off). */
    public static final class Modules {
        /**
         * Modules are on unless setEnabled switches them off, and nothing here reads Quark's
         * config, which is where the real mod's module switches are set.
         */
        private final Set<Class<?>> disabled = new HashSet<>();

        public boolean isEnabled(Class<?> module) {
            return !disabled.contains(module);
        }

        public void setEnabled(Class<?> module, boolean enabled) {
            if (enabled) disabled.remove(module);
            else disabled.add(module);
        }
    }
}
