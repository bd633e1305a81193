// Stand-in for Apothic Attributes' tooltip line of one modifier, drawn next to its source.
package dev.shadowsoffire.apothic_attributes.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The text wraps in the width left beside the source's 16 px icon. */
public class AttributeModifierComponent implements ClientTooltipComponent {
    private final @Nullable ModifierSource<?> source;
    private final List<FormattedCharSequence> lines;

    public AttributeModifierComponent(@Nullable ModifierSource<?> source, Component comp, Font font, int maxWidth) {
        this.source = source;
        this.lines = font.split(comp, maxWidth - 18);
    }

    public @Nullable ModifierSource<?> getSource() {
        return source;
    }

    @Override
    public List<FormattedCharSequence> lines() {
        return lines;
    }
}
