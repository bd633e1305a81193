package com.selberio.gearscope.client.attributes;

import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.resources.ResourceLocation;

/**
 * The compiled attribute → group assignment built from every resource pack's
 * {@code gearscope/attribute_groups.json} by the reload listener. Attributes with no assignment
 * fall into the {@code "other"} group, which sorts at the bottom.
 *
 * @param groupOrder declared group orders: group id → sort order
 * @param exact fully-qualified assignments: attribute id → group id
 * @param exactIndex attribute id → position within its group's declared order
 * @param wildcards namespace-wide assignments: namespace → group id ({@code "namespace:*"})
 */
public record AttributeGroups(Map<String, Integer> groupOrder,
		Map<ResourceLocation, String> exact,
		Map<ResourceLocation, Integer> exactIndex,
		Map<String, String> wildcards) {

	public static final String OTHER = "other";

	/**
	 * Undeclared groups sort below every group declared with a smaller order but still above
	 * "other", since 500 is less than 1000.
	 */
	private static final int DEFAULT_ORDER = 500;
	private static final int OTHER_ORDER = 1000;

	public static final AttributeGroups EMPTY = new AttributeGroups(Map.of(), Map.of(), Map.of(), Map.of());

	/** The group an attribute is assigned to: exact entry, namespace wildcard, else {@code "other"}. */
	public String groupOf(ResourceLocation attribute) {
		// An exact entry always beats a namespace wildcard, whichever pack set which.
		String group = exact.get(attribute);
		if (group == null) {
			group = wildcards.get(attribute.getNamespace());
		}
		return group != null ? group : OTHER;
	}

	/**
	 * The attribute's position within its group's declared order. Wildcard members carry none.
	 */
	public OptionalInt exactPosition(ResourceLocation attribute) {
		// Attributes placed only by a wildcard have no entry here and yield an empty result.
		return Optional.ofNullable(exactIndex.get(attribute))
				.map(OptionalInt::of)
				.orElse(OptionalInt.empty());
	}

	/**
	 * A group's sort order. Undeclared groups get {@value DEFAULT_ORDER}; the {@code "other"}
	 * bucket sinks to the bottom.
	 */
	public int order(String groupId) {
		var declared = groupOrder.get(groupId);
		// A declared order wins even for "other", so a pack can move that bucket off the bottom.
		if (declared != null) {
			return declared;
		}
		return OTHER.equals(groupId) ? OTHER_ORDER : DEFAULT_ORDER;
	}
}
