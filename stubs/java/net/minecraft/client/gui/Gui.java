// Stand-in for Minecraft's in-game HUD; only handed to effect icon renderers.
package net.minecraft.client.gui;

public class Gui {
}
