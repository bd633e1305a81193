// Stand-in for Minecraft's ClientTooltipComponent: a tooltip part, here reduced to its text lines.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return () -> List.of(text);
    }

    /** Stand-in: the lines this part shows, which a recorded frame keeps as strings. */
    List<FormattedCharSequence> lines();
}
