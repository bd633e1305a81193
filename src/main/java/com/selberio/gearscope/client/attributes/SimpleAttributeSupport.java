/*
 * Builds the default attribute tooltip as a list of lines, then wraps each line to the given
 * width. The lines are the underlined gold name, an italic description when translated, a blank
 * row, the current and base values, and, if any remain after filtering, the nonzero modifiers
 * under a heading. Nothing is reported as hidden or dynamic.
 */
package com.selberio.gearscope.client.attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

/**
 * Support for the vanilla attribute provider: plain tooltip, nothing hidden, nothing dynamic.
 */
public final class SimpleAttributeSupport implements AttributeSupport {

	/**
	 * The only instance, since the constructor is private.
	 */
	public static final SimpleAttributeSupport INSTANCE = new SimpleAttributeSupport();

	private SimpleAttributeSupport() {
	}

	@Override
	public Set<ResourceLocation> hiddenAttributes() {
		return Set.of();
	}

	@Override
	public boolean isDynamic(AttributeInstance instance) {
		return false;
	}

	@Override
	public List<ClientTooltipComponent> tooltip(Player player, AttributeInstance instance, Font font, int maxWidth) {
		var attribute = instance.getAttribute().value();
		// Read from the client options on every call, so value formatting follows the
		// advanced-tooltips setting current at render time.
		var flag = Minecraft.getInstance().options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL;
		var lines = new ArrayList<Component>();
		lines.add(Component.translatable(attribute.getDescriptionId()).withStyle(Style.EMPTY.withColor(ChatFormatting.GOLD).withUnderlined(true)));
		// The description key is the name key plus ".desc": a name key "X" looks up "X.desc".
		String description = attribute.getDescriptionId() + ".desc";
		// Only shown when a translation exists.
		if (I18n.exists(description)) {
			lines.add(Component.translatable(description).withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
		}
		lines.add(CommonComponents.EMPTY);
		lines.add(Component.translatable("gearscope.attributes.current", attribute.toValueComponent(null, instance.getValue(), flag)).withStyle(ChatFormatting.GRAY));
		lines.add(Component.translatable("gearscope.attributes.base", attribute.toValueComponent(null, instance.getBaseValue(), flag)).withStyle(ChatFormatting.GRAY));
		// Modifiers with a zero amount are dropped, so an instance with only zero modifiers shows
		// no modifier heading.
		var modifiers = instance.getModifiers().stream()
				.filter(modifier -> modifier.amount() != 0D)
				.toList();
		if (!modifiers.isEmpty()) {
			lines.add(CommonComponents.EMPTY);
			lines.add(Component.translatable("gearscope.attributes.modifiers").withStyle(ChatFormatting.GOLD));
			for (var modifier : modifiers) {
				lines.add(attribute.toComponent(modifier, flag));
			}
		}
		var result = new ArrayList<ClientTooltipComponent>();
		for (var line : lines) {
			addWrapped(line, font, maxWidth, result);
		}
		return result;
	}

	/**
	 * Wraps the line to {@code maxWidth}; the blank separator is added unwrapped as a single line.
	 */
	public static void addWrapped(Component line, Font font, int maxWidth, List<ClientTooltipComponent> result) {
		// An identity check against the shared constant; only the separators added in tooltip
		// match, so this one blank row is added directly, while other empty components are split
		// like any line.
		if (line == CommonComponents.EMPTY) {
			result.add(ClientTooltipComponent.create(line.getVisualOrderText()));
			return;
		}
		// Splits by pixel width, using the line's own style as the base; each piece is then put
		// into visual order through Language before it becomes a tooltip row.
		for (var part : font.getSplitter().splitLines(line, maxWidth, line.getStyle())) {
			result.add(ClientTooltipComponent.create(Language.getInstance().getVisualOrder(part)));
		}
	}
}
