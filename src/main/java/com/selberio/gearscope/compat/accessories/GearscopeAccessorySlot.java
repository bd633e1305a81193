/*
 * Presents one stack of an Accessories container as a menu slot. The cosmetic flag is fixed at
 * construction; it picks which of the container's two inventories the base slot reads and writes,
 * and it loosens placement and pickup. Visibility is a supplier swapped in through
 * gearscope$setVisibility and read on each isActive call, so the slot can be hidden without
 * rebuilding the menu. Render toggling reads the container's per-index render state and asks the
 * server to flip it with a packet.
 */
package com.selberio.gearscope.compat.accessories;

import com.selberio.gearscope.core.RenderToggleSlot;
import com.selberio.gearscope.core.ToggleableSlot;
import com.mojang.datafixers.util.Pair;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.menu.AccessoriesBasedSlot;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.networking.AccessoriesNetworking;
import io.wispforest.accessories.networking.server.SyncCosmeticToggle;

import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Gearscope's accessory slot: an {@link AccessoriesBasedSlot} over either the regular or the
 * cosmetic stacks of a container, gated by a visibility supplier, with an optional empty-slot
 * icon and a toggle for rendering on the character.
 */
public class GearscopeAccessorySlot extends AccessoriesBasedSlot implements ToggleableSlot, RenderToggleSlot {

    /**
     * Chosen once in the constructor; also changes mayPlace and mayPickup.
     */
    private final boolean cosmetic;

    @Nullable
    private final ResourceLocation emptyIcon;

    /**
     * Visible until a supplier is set.
     */
    private BooleanSupplier visibility = () -> true;

    public GearscopeAccessorySlot(final AccessoriesContainer container, final boolean cosmetic, final int index, final int x, final int y) {
        this(container, cosmetic, index, x, y, null);
    }

    public GearscopeAccessorySlot(final AccessoriesContainer container, final boolean cosmetic, final int index, final int x, final int y, @Nullable final ResourceLocation emptyIcon) {
        super(container, cosmetic ? container.getCosmeticAccessories() : container.getAccessories(), index, x, y);
        this.cosmetic = cosmetic;
        this.emptyIcon = emptyIcon;
    }

    @Override
    @Nullable
    public Pair<ResourceLocation, ResourceLocation> getNoItemIcon() {
        // A custom icon is looked up in the block atlas; without one, the base slot's icon is
        // used.
        return emptyIcon != null ? Pair.of(InventoryMenu.BLOCK_ATLAS, emptyIcon) : super.getNoItemIcon();
    }

    @Override
    public boolean mayPlace(final ItemStack stack) {
        if (!this.cosmetic) {
            return super.mayPlace(stack);
        }

        // Cosmetic stacks only need to pass the slot type's validators.
        final SlotType slotType = this.accessoriesContainer.slotType();
        // Cosmetic placement skips the base slot's checks and runs only the slot type's
        // validators, always with slot index 0 whatever this slot's index. A null slot type
        // rejects every stack.
        return slotType != null && AccessoriesAPI.getPredicateResults(
                slotType.validators(), this.entity.level(), this.entity, slotType, 0, stack
        );
    }

    @Override
    public boolean mayPickup(final Player player) {
        // Cosmetic stacks can always be taken out; regular stacks follow the base slot's rules.
        return this.cosmetic || super.mayPickup(player);
    }

    /** Whether this slot holds the container's cosmetic stacks. */
    public boolean isCosmeticSlot() {
        return this.cosmetic;
    }

    @Override
    public boolean isActive() {
        // The supplier is evaluated first, and both it and the base slot must agree for the slot
        // to be active.
        return this.visibility.getAsBoolean() && super.isActive();
    }

    @Override
    public void gearscope$setVisibility(final BooleanSupplier visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean gearscope$isCosmetic() {
        return this.cosmetic;
    }

    @Override
    public List<Component> gearscope$emptySlotTooltip() {
        // Without a slot type there is nothing to name, so no tooltip lines are returned.
        final SlotType slotType = this.accessoriesContainer.slotType();
        if (slotType == null) {
            return List.of();
        }

        final String key = this.cosmetic
                ? "accessories.cosmetic_slot.tooltip.singular"
                : "accessories.slot.tooltip.singular";

        // A single line: the gray slot label followed by the slot type's name in blue.
        return List.of(
                Component.translatable(key).withStyle(ChatFormatting.GRAY)
                        .append(Component.translatable(slotType.translation()).withStyle(ChatFormatting.BLUE))
        );
    }

    @Override
    public boolean gearscope$rendersOnCharacter() {
        // Reads the render state for this slot's own index within the container.
        return this.accessoriesContainer.shouldRender(this.getContainerSlot());
    }

    @Override
    public void gearscope$toggleRendering() {
        final SlotType slotType = this.accessoriesContainer.slotType();
        if (slotType != null) {
            // Only sends the toggle request, with null as the first argument; no local state
            // changes here, and nothing is sent when the slot type is null.
            AccessoriesNetworking.sendToServer(SyncCosmeticToggle.of(null, slotType, this.getContainerSlot()));
        }
    }
}
