/*
 * Registers the character menu type under the gearscope namespace. Its client factory is
 * GearscopeMenu.fromNetwork, which receives the extra buffer written by the opener.
 */
package com.selberio.gearscope.menu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GearscopeMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(BuiltInRegistries.MENU, "gearscope");

    public static final DeferredHolder<MenuType<?>, MenuType<GearscopeMenu>> CHARACTER =
            MENU_TYPES.register("character", () -> IMenuTypeExtension.create(GearscopeMenu::fromNetwork));

    private GearscopeMenuTypes() {
    }
}
