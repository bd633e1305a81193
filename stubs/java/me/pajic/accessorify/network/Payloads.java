// Stand-in for Accessorify's Payloads: open the shulker box accessory or the ender chest from the inventory.
package me.pajic.accessorify.network;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.ItemBackedContainer;

public final class Payloads {
    private Payloads() {
    }

    public static void register(PayloadRegistrar registrar) {
        registrar.playToServer(C2SOpenShulkerBoxPayload.TYPE, C2SOpenShulkerBoxPayload.STREAM_CODEC, Payloads::openShulkerBox)
                .playToServer(C2SOpenEnderContainerPayload.TYPE, C2SOpenEnderContainerPayload.STREAM_CODEC, Payloads::openEnderChest);
    }

    public static boolean isShulkerBox(ItemStack stack) {
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("shulker_box");
    }

    private static void openShulkerBox(C2SOpenShulkerBoxPayload payload, IPayloadContext context) {
        AccessoriesCapability capability = AccessoriesCapability.get(context.player());
        AccessoriesContainer container = capability == null ? null : capability.getContainers().get("shulker");
        ItemStack box = container == null ? ItemStack.EMPTY : container.getAccessories().getItem(payload.index());
        if (context.player() instanceof ServerPlayer player && isShulkerBox(box)) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ShulkerBoxMenu(id, inventory, new ItemBackedContainer(box)), box.getHoverName()));
        }
    }

    private static void openEnderChest(C2SOpenEnderContainerPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            player.openMenu(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.threeRows(id, inventory, p.getEnderChestInventory()),
                    Component.translatable("container.enderchest")));
        }
    }

    public record C2SOpenShulkerBoxPayload(int index) implements CustomPacketPayload {
        public static final Type<C2SOpenShulkerBoxPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("accessorify", "open_shulker_box"));
        public static final StreamCodec<RegistryFriendlyByteBuf, C2SOpenShulkerBoxPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeVarInt(payload.index()), buf -> new C2SOpenShulkerBoxPayload(buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record C2SOpenEnderContainerPayload() implements CustomPacketPayload {
        public static final Type<C2SOpenEnderContainerPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("accessorify", "open_ender_container"));
        public static final StreamCodec<RegistryFriendlyByteBuf, C2SOpenEnderContainerPayload> STREAM_CODEC = StreamCodec.unit(new C2SOpenEnderContainerPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
