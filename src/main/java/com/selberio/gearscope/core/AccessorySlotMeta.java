package com.selberio.gearscope.core;

/**
 * Identifies one accessory slot: its slot type name, index within that type, cosmetic flag and
 * group name.
 */
public record AccessorySlotMeta(String slotName, int index, boolean cosmetic, String groupName) {}
