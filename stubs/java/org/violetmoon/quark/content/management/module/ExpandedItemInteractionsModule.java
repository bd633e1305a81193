// Stand-in for Quark's Expanded Item Interactions module: its shulker box options.
package org.violetmoon.quark.content.management.module;

public class ExpandedItemInteractionsModule {
    public static boolean enableShulkerBoxInteraction = true;
    public static boolean allowOpeningShulkerBoxes = true;
    /** Open with left-click instead of right-click. */
    public static boolean invertClicks = false;
}
