// Stand-in for Better Party's client settings: whether the inventory button shows and its icon.
package dev.betterparty.client;

public final class PartyHudSettings {
    private static boolean showInventoryButton = true;
    private static InventoryButtonIcon inventoryButtonIcon = InventoryButtonIcon.ADVENTURERS;

    private PartyHudSettings() {
    }

    public static boolean showInventoryButton() {
        return showInventoryButton;
    }

    public static void setShowInventoryButton(boolean show) {
        showInventoryButton = show;
    }

    public static InventoryButtonIcon inventoryButtonIcon() {
        return inventoryButtonIcon;
    }

    public static void setInventoryButtonIcon(InventoryButtonIcon icon) {
        inventoryButtonIcon = icon;
    }

    public enum InventoryButtonIcon {
        ADVENTURERS, GREEN
    }
}
