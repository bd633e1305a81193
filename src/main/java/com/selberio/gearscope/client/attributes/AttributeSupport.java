package com.selberio.gearscope.client.attributes;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Integration point between attribute providers and the shared attribute machinery:
 *
 * <ul>
 *   <li>{@link #tooltip} renders the tooltip.</li>
 *   <li>{@link #hiddenAttributes} excludes attributes from the overview.</li>
 *   <li>{@link #isDynamic} flags attributes whose values change dynamically.</li>
 * </ul>
 */
public interface AttributeSupport {

	/** Attributes to exclude from the overview, by id; empty for none. */
	Set<ResourceLocation> hiddenAttributes();

	/** Whether the attribute is dynamic. */
	boolean isDynamic(AttributeInstance instance);

	/** The tooltip for an attribute, wrapped to {@code maxWidth}. */
	List<ClientTooltipComponent> tooltip(Player player, AttributeInstance instance, Font font, int maxWidth);
}
