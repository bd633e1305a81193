/*
 * Holds the active attribute provider in a volatile static; it is SimpleAttributeSupport until set
 * replaces it.
 */
package com.selberio.gearscope.client.attributes;

/**
 * The active attribute provider.
 */
public final class AttributeSupports {

	private static volatile AttributeSupport current = SimpleAttributeSupport.INSTANCE;

	private AttributeSupports() {
	}

	public static AttributeSupport get() {
		return current;
	}

	public static void set(AttributeSupport support) {
		current = support;
	}
}
