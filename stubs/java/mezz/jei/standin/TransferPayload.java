// Stand-in for JEI's transfer packet: the client asks the server to move a recipe's ingredients.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries each input's item alternatives so that the server plans the move again, whereas JEI's
 * packet carries the slot-to-slot moves already chosen on the client.
 */
record TransferPayload(int containerId, List<Integer> craftSlots, List<Integer> inventorySlots,
                       List<List<Item>> needs, boolean maxTransfer) implements CustomPacketPayload {
    static final Type<TransferPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("jei", "recipe_transfer"));
    static final StreamCodec<RegistryFriendlyByteBuf, TransferPayload> STREAM_CODEC = StreamCodec.of((buf, payload) -> {
        buf.writeVarInt(payload.containerId());
        writeInts(buf, payload.craftSlots());
        writeInts(buf, payload.inventorySlots());
        buf.writeVarInt(payload.needs().size());
        for (List<Item> alternatives : payload.needs()) {
            buf.writeVarInt(alternatives.size());
            alternatives.forEach(item -> buf.writeUtf(BuiltInRegistries.ITEM.getKey(item).toString()));
        }
        buf.writeBoolean(payload.maxTransfer());
    }, buf -> {
        int containerId = buf.readVarInt();
        List<Integer> craftSlots = readInts(buf);
        List<Integer> inventorySlots = readInts(buf);
        List<List<Item>> needs = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) {
            List<Item> alternatives = new ArrayList<>();
            for (int j = buf.readVarInt(); j > 0; j--) {
                alternatives.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())));
            }
            needs.add(alternatives);
        }
        return new TransferPayload(containerId, craftSlots, inventorySlots, needs, buf.readBoolean());
    });

    private static void writeInts(RegistryFriendlyByteBuf buf, List<Integer> values) {
        buf.writeVarInt(values.size());
        values.forEach(buf::writeVarInt);
    }

    private static List<Integer> readInts(RegistryFriendlyByteBuf buf) {
        List<Integer> values = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) values.add(buf.readVarInt());
        return values;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    static void handle(TransferPayload payload, IPayloadContext context) {
        AbstractContainerMenu menu = context.player().containerMenu;
        if (menu.containerId != payload.containerId()) return;
        List<Slot> craft = payload.craftSlots().stream().map(menu::getSlot).toList();
        List<Slot> inventory = payload.inventorySlots().stream().map(menu::getSlot).toList();
        BasicTransfer.move(menu, context.player(), craft, inventory, payload.needs(), payload.maxTransfer());
    }
}
