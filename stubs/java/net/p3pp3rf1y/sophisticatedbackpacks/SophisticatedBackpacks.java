// Stand-in for Sophisticated Backpacks' mod entry: its backpack item, menu, screen, open keybind and payload.
package net.p3pp3rf1y.sophisticatedbackpacks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;

@Mod("sophisticatedbackpacks")
public class SophisticatedBackpacks {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "sophisticatedbackpacks");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "sophisticatedbackpacks");
    /**
     * Only one backpack item is registered here, while Sophisticated Backpacks itself registers
     * each backpack tier (leather, iron, gold, diamond, netherite) as its own item.
     */
    public static final DeferredHolder<Item, BackpackItem> BACKPACK =
            ITEMS.register("backpack", () -> new BackpackItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<MenuType<?>, MenuType<BackpackContainer>> BACKPACK_MENU =
            MENUS.register("backpack", () -> IMenuTypeExtension.create(BackpackContainer::fromNetwork));

    public SophisticatedBackpacks(IEventBus modBus, ModContainer container) {
        ITEMS.register(modBus);
        if (ModList.get().isLoaded("accessories")) {
            // Backpacks go into Accessories' back slot.
            BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", "back")), BACKPACK.getId());
        }
        MENUS.register(modBus);
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar("1")
                .playToServer(BackpackOpenPayload.TYPE, BackpackOpenPayload.STREAM_CODEC, BackpackOpenPayload::handle));
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(KeybindHandler.BACKPACK_OPEN_KEYBIND));
        modBus.addListener((RegisterMenuScreensEvent event) -> event.register(BACKPACK_MENU.get(), BackpackScreen::new));
    }
}
