// Stand-in for Sophisticated Backpacks' BackpackOpenPayload: the server opens the named backpack's menu.
package net.p3pp3rf1y.sophisticatedbackpacks.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;

public record BackpackOpenPayload(int slotIndex, String identifier, String handlerName) implements CustomPacketPayload {
    public static final Type<BackpackOpenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack_open"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BackpackOpenPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.slotIndex());
                buf.writeUtf(payload.identifier());
                buf.writeUtf(payload.handlerName());
            },
            buf -> new BackpackOpenPayload(buf.readVarInt(), buf.readUtf(), buf.readUtf()));

    public static void handle(BackpackOpenPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        ItemStack backpack = BackpackContainer.find(player, payload.handlerName(), payload.identifier(), payload.slotIndex());
        if (!(backpack.getItem() instanceof BackpackItem)) return;
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return backpack.getHoverName();
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player p) {
                return new BackpackContainer(containerId, inventory, payload.handlerName(), payload.identifier(), payload.slotIndex());
            }
        }, buf -> {
            buf.writeUtf(payload.handlerName());
            buf.writeUtf(payload.identifier());
            buf.writeVarInt(payload.slotIndex());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
