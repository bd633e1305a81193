// Stand-in for Accessorify's mod entry: its settings, its payloads, and the shulker slot type and ender chest on the back.
package me.pajic.accessorify;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotTypeLoader;

import java.util.HashSet;
import java.util.Set;

import me.pajic.accessorify.network.Payloads;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod("accessorify")
public class Accessorify {
    public static Config CONFIG = new Config();
    private static final ResourceLocation SHULKER_BOX = ResourceLocation.fromNamespaceAndPath("accessorify", "shulker_box");
    private static final ResourceLocation ENDER_CHEST = ResourceLocation.fromNamespaceAndPath("accessorify", "ender_chest");

    public Accessorify(IEventBus modBus, ModContainer container) {
        AccessoriesAPI.registerPredicate(SHULKER_BOX, (entity, type, index, stack) -> Payloads.isShulkerBox(stack));
        AccessoriesAPI.registerPredicate(ENDER_CHEST, (entity, type, index, stack) -> stack.is(Items.ENDER_CHEST));
        SlotTypeLoader.getSlotTypes().put("shulker", new SlotType("shulker", 0, 1, Set.of(SHULKER_BOX)));
        SlotTypeLoader.getSlotTypes().computeIfPresent("back", (name, back) -> {
            Set<ResourceLocation> validators = new HashSet<>(back.validators());
            validators.add(ENDER_CHEST);
            return new SlotType(name, back.order(), back.amount(), validators);
        });
        modBus.addListener((RegisterPayloadHandlersEvent event) -> Payloads.register(event.registrar("1")));
    }

    public static final class Config {
        public final AccessorySettings accessorySettings = new AccessorySettings();
    }

    public static final class AccessorySettings {
        public final Setting shulkerBoxAccessory = new Setting();
        public final Setting enderChestAccessory = new Setting();
    }

    public static final class Setting {
        private boolean value = true;

        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
