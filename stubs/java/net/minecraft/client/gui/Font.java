// Stand-in for Minecraft's Font: fixed metrics (6 px a character, 9 px a line) and word wrap.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter();

    public int width(String text) {
        // Every code point counts 6 px, whereas the game's font adds up each glyph's own width.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    public FormattedText substrByWidth(FormattedText text, int maxWidth) {
        String s = text.getString();
        int chars = Math.min(s.codePointCount(0, s.length()), Math.max(0, maxWidth / CHAR_WIDTH));
        // The result is plain text, dropping the styles the game's font keeps.
        return FormattedText.of(s.substring(0, s.offsetByCodePoints(0, chars)));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return Language.getInstance().getVisualOrder(splitter.splitLines(text, maxWidth, Style.EMPTY));
    }

    public StringSplitter getSplitter() {
        return splitter;
    }

    /** Stand-in: the characters of a sequence as a plain string. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }
}
