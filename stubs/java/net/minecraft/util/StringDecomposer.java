// Stand-in for Minecraft's StringDecomposer: walks text code point by code point, applying section-sign codes.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {
    }

    public static boolean iterateFormatted(String text, Style base, FormattedCharSink sink) {
        Style style = base;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A trailing section sign reaches the sink as a character, and a lone surrogate is
            // sent as is. Minecraft stops at the former and sends the replacement character for
            // the latter.
            if (c == '\u00a7' && i + 1 < text.length()) {
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(++i));
                if (format != null) style = format == ChatFormatting.RESET ? base : style.applyLegacyFormat(format);
                continue;
            }
            int codePoint = text.codePointAt(i);
            if (!sink.accept(i, style, codePoint)) return false;
            i += Character.charCount(codePoint) - 1;
        }
        return true;
    }

    public static boolean iterateFormatted(FormattedText text, Style base, FormattedCharSink sink) {
        return text.visit((style, part) -> iterateFormatted(part, style, sink) ? Optional.empty() : Optional.of(Boolean.FALSE), base).isEmpty();
    }
}
