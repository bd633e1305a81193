// Stand-in for Minecraft's StringSplitter: word wrap at the stand-in font's fixed 6 px per character.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    /** Breaks at spaces and newlines so no line is wider than maxWidth; a longer word is cut. */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        int max = Math.max(1, maxWidth / Font.CHAR_WIDTH);
        List<FormattedText> lines = new ArrayList<>();
        // The text is flattened to a plain string, so its own styles are lost and the given style
        // applies to every line; the game's splitter keeps the styling and measures each glyph.
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                while (length(word) > max) {
                    if (!line.isEmpty()) {
                        lines.add(FormattedText.of(line, style));
                        line = "";
                    }
                    int cut = word.offsetByCodePoints(0, max);
                    lines.add(FormattedText.of(word.substring(0, cut), style));
                    word = word.substring(cut);
                }
                if (line.isEmpty()) {
                    line = word;
                } else if (length(line) + 1 + length(word) <= max) {
                    line += " " + word;
                } else {
                    lines.add(FormattedText.of(line, style));
                    line = word;
                }
            }
            lines.add(FormattedText.of(line, style));
        }
        return lines;
    }

    private static int length(String s) {
        return s.codePointCount(0, s.length());
    }
}
