package com.selberio.gearscope.core;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * A pluggable slot-click interceptor, registered via
 * {@link GearscopeServices#addSlotClickHandler}.
 */
@FunctionalInterface
public interface SlotClickHandler {
    /** @return true when the click is handled. */
    boolean handleClick(AbstractContainerMenu menu, Slot slot, int button, Player player);
}
