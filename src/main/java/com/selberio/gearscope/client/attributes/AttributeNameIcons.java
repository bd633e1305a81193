package com.selberio.gearscope.client.attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Splits a leading icon glyph off an attribute's name, keeping each character's style. Leading
 * {@code §} formatting pairs are skipped when looking for the icon.
 */
final class AttributeNameIcons {

	private static final char FORMATTING_PREFIX = '§';

	record Split(@Nullable FormattedText icon, FormattedText name) {
	}

	private AttributeNameIcons() {
	}

	static Split split(Component name) {
		StringBuilder text = new StringBuilder();
		List<Style> styles = new ArrayList<>();
		// Flattens the component so styles.get(i) is the style of text.charAt(i). Slicing relies
		// on the two staying the same length.
		name.visit((style, part) -> {
			text.append(part);
			for (int i = 0; i < part.length(); i++) {
				styles.add(style);
			}
			return Optional.empty();
		}, Style.EMPTY);

		int nameStart = iconEnd(text);
		if (nameStart < 0) {
			// No icon: still strip a leading "% " lead-in.
			return new Split(null, percentPrefixEnd(text, skipFormatting(text, 0)) < 0 ? name : nameFrom(text, styles, 0));
		}
		int iconEnd = nameStart;
		// Trailing whitespace stays out of the icon. For "§a★§r Speed", nameStart is 6 and iconEnd
		// 5, so the icon is "§a★§r" and the name is "Speed".
		while (iconEnd > 0 && Character.isWhitespace(text.charAt(iconEnd - 1))) {
			iconEnd--;
		}
		return new Split(slice(text, styles, 0, iconEnd), nameFrom(text, styles, nameStart));
	}

	/** The label without a leading "% " lead-in, codes and all. */
	private static FormattedText nameFrom(CharSequence text, List<Style> styles, int start) {
		int codesEnd = skipFormatting(text, start);
		int trimmed = percentPrefixEnd(text, codesEnd);
		if (trimmed < 0) {
			return slice(text, styles, start, text.length());
		}
		// Codes ahead of the "%" are kept so the label keeps its colour: "§e% Crit" becomes
		// "§eCrit", sliced as one text so the codes still reach the label.
		StringBuilder kept = new StringBuilder().append(text, start, codesEnd).append(text, trimmed, text.length());
		List<Style> keptStyles = new ArrayList<>(styles.subList(start, codesEnd));
		keptStyles.addAll(styles.subList(trimmed, text.length()));
		return slice(kept, keptStyles, 0, kept.length());
	}

	/** The index past a leading run of "%" and whitespace, or -1 if there is none or nothing follows it. */
	private static int percentPrefixEnd(CharSequence text, int start) {
		int i = start;
		while (i < text.length() && (text.charAt(i) == '%' || Character.isWhitespace(text.charAt(i)))) {
			i++;
		}
		// A name made only of "%" and spaces returns -1 and is kept as is.
		return i != start && i < text.length() ? i : -1;
	}

	/** The index just past a leading icon, its trailing codes and one whitespace, or -1 if the name leads no icon. */
	private static int iconEnd(CharSequence text) {
		int i = skipFormatting(text, 0);
		if (i >= text.length()) {
			return -1;
		}
		// Reads a full code point so icons outside the Basic Multilingual Plane, stored as
		// surrogate pairs, are recognised. charCount then advances by 1 or 2.
		int codePoint = Character.codePointAt(text, i);
		if (!isIconCodePoint(codePoint)) {
			return -1;
		}
		i = skipFormatting(text, i + Character.charCount(codePoint));
		// The icon must be followed by whitespace; a symbol glued to a word is not split off.
		return i < text.length() && Character.isWhitespace(text.charAt(i)) ? i + 1 : -1;
	}

	private static int skipFormatting(CharSequence text, int start) {
		int i = start;
		// A lone "§" as the last character is not skipped, because no code character follows it.
		while (i + 1 < text.length() && text.charAt(i) == FORMATTING_PREFIX) {
			i += 2;
		}
		return i;
	}

	/** Symbols, private-use and unassigned code points only: plain letters, digits and "%" never qualify. */
	private static boolean isIconCodePoint(int codePoint) {
		return switch (Character.getType(codePoint)) {
			case Character.OTHER_SYMBOL, Character.PRIVATE_USE, Character.UNASSIGNED -> true;
			default -> false;
		};
	}

	private static FormattedText slice(CharSequence text, List<Style> styles, int start, int end) {
		List<FormattedText> parts = new ArrayList<>();
		int runStart = start;
		// Adjacent characters with equal styles form one run. An empty range yields
		// FormattedText.EMPTY.
		for (int i = start + 1; i <= end; i++) {
			if (i == end || !styles.get(i).equals(styles.get(runStart))) {
				parts.add(FormattedText.of(text.subSequence(runStart, i).toString(), styles.get(runStart)));
				runStart = i;
			}
		}
		return parts.isEmpty() ? FormattedText.EMPTY : FormattedText.composite(parts);
	}
}
