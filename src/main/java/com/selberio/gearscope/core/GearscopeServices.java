package com.selberio.gearscope.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;

/**
 * Registries for the capabilities other mods plug into Gearscope.
 *
 * <ul>
 * <li>{@link AccessorySlotSource} and {@link AccessorySlotPlacer}: the
 *     accessory slot provider and its placement. Setting one replaces the
 *     previous one.</li>
 * <li>{@link SlotClickHandler}s, in registration order:
 *     {@link #addSlotClickHandler} appends.</li>
 * <li>{@link #setOpenItemButton}: the mouse button that opens an item;
 *     the default is 1.</li>
 * </ul>
 */
public final class GearscopeServices {
	private GearscopeServices() {}

	/**
	 * Copy-on-write, so handlers may be added while others are iterating; each iteration sees a
	 * snapshot and never throws ConcurrentModificationException.
	 */
	private static final List<SlotClickHandler> SLOT_CLICK_HANDLERS =
			new CopyOnWriteArrayList<>();
	private static volatile AccessorySlotSource slotSource = AccessorySlotSource.EMPTY;
	private static volatile AccessorySlotPlacer slotPlacer = AccessorySlotPlacer.NONE;
	/**
	 * Stored as a supplier, so the button is whatever it returns when asked, not a value fixed at
	 * registration.
	 */
	private static volatile IntSupplier openItemButton = () -> 1;

	public static AccessorySlotSource slotSource() {
		return slotSource;
	}

	public static void setSlotSource(AccessorySlotSource source) {
		slotSource = source;
	}

	public static AccessorySlotPlacer slotPlacer() {
		return slotPlacer;
	}

	public static void setSlotPlacer(AccessorySlotPlacer placer) {
		slotPlacer = placer;
	}

	public static void addSlotClickHandler(SlotClickHandler handler) {
		SLOT_CLICK_HANDLERS.add(handler);
	}

	/**
	 * Returns the live list, not a copy, in registration order.
	 */
	public static List<SlotClickHandler> slotClickHandlers() {
		return SLOT_CLICK_HANDLERS;
	}

	public static IntSupplier openItemButton() {
		return openItemButton;
	}

	public static void setOpenItemButton(IntSupplier button) {
		openItemButton = button;
	}
}
