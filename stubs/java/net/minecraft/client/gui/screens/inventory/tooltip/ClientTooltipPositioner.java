// Stand-in for Minecraft's ClientTooltipPositioner: where a tooltip goes (the recorded frame keeps the mouse position).
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipPositioner {
}
