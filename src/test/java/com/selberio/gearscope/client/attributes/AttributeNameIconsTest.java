/*
 * Checks that AttributeNameIcons.split cuts a name's leading "% " and that the §e colour code
 * still colours the label left after the cut.
 */
package com.selberio.gearscope.client.attributes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;

/** A name's "% " lead-in is cut off, its colour codes stay with the label. */
class AttributeNameIconsTest {
    @Test
    void percentLeadInKeepsTheLabelsColour() {
        List<TextColor> colors = new ArrayList<>();
        // The visual-order walk calls back once per code point, with that code point's style.
        Language.getInstance().getVisualOrder(AttributeNameIcons.split(Component.literal("§e% Crit")).name())
                .accept((index, style, codePoint) -> colors.add(style.getColor()));
        assertEquals(List.of(TextColor.fromLegacyFormat(ChatFormatting.YELLOW)), colors.stream().distinct().toList());
        // Four callbacks are the four letters of Crit, so the cut-off lead-in draws nothing.
        assertEquals(4, colors.size());
    }
}
