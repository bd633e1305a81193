// Stand-in for Minecraft's FormattedCharSequence: styled code points ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> StringDecomposer.iterateFormatted(text, style, sink);
    }
}
