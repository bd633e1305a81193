/*
 * Collects every copy of gearscope/attribute_groups.json across all namespaces and packs, orders
 * the copies by their pack's position in the resource manager's pack list, and merges them into
 * group sort orders and one assignment map in which later entries replace earlier ones. prepare
 * then splits that map into namespace wildcards and exact ids, numbers the exact ids within each
 * group in map order, and returns unmodifiable copies. The reload's apply step publishes the
 * result to a volatile static that groups() reads. A file that fails to read or parse is logged,
 * and the remaining files are still merged.
 */
package com.selberio.gearscope.client.attributes;

import com.selberio.gearscope.Gearscope;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads {@code gearscope/attribute_groups.json} from every resource pack and keeps the compiled
 * {@link AttributeGroups} in a static.
 *
 * <p>Files are applied in pack order, so later packs override earlier ones: an attribute's last
 * assignment wins.
 */
public final class AttributeGroupsLoader extends SimplePreparableReloadListener<AttributeGroups> {

	private static final String PATH = "gearscope/attribute_groups.json";

	/**
	 * Volatile, so a value stored by the reload's apply step is visible to threads calling
	 * groups(); it stays EMPTY until the first reload completes.
	 */
	private static volatile AttributeGroups groups = AttributeGroups.EMPTY;

	public static AttributeGroups groups() {
		return groups;
	}

	private record Source(ResourceLocation location, Resource resource, int packIndex) {
	}

	@Override
	protected AttributeGroups prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
		// Pack ids in the resource manager's listing order; a file's index in this list decides
		// when it is merged.
		List<String> packOrder = resourceManager.listPacks().map(pack -> pack.packId()).toList();
		List<Source> sources = new ArrayList<>();
		for (String namespace : resourceManager.getNamespaces()) {
			ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace, PATH);
			for (Resource resource : resourceManager.getResourceStack(location)) {
				// indexOf gives -1 for a pack id missing from the list, so such a file sorts ahead
				// of every listed pack and is overridden by all of them.
				sources.add(new Source(location, resource, packOrder.indexOf(resource.sourcePackId())));
			}
		}
		// Ascending order means later packs merge last and win; List.sort is stable, so files with
		// equal indexes keep their namespace order.
		sources.sort(Comparator.comparingInt(Source::packIndex));

		Map<String, Integer> groupOrder = new HashMap<>();
		// Its insertion order is the order exact ids are numbered in below.
		LinkedHashMap<String, String> assignments = new LinkedHashMap<>();
		for (Source source : sources) {
			try (Reader reader = source.resource().openAsReader()) {
				apply(JsonParser.parseReader(reader), groupOrder, assignments);
			} catch (Exception e) {
				Gearscope.LOGGER.error("Failed to read {} from pack {}", source.location(), source.resource().sourcePackId(), e);
			}
		}

		Map<ResourceLocation, String> exact = new HashMap<>();
		Map<ResourceLocation, Integer> exactIndex = new HashMap<>();
		Map<String, String> wildcards = new HashMap<>();
		Map<String, Integer> nextIndex = new HashMap<>();
		for (Map.Entry<String, String> entry : assignments.entrySet()) {
			String key = entry.getKey();
			String group = entry.getValue();
			// A wildcard key keeps only its namespace: "example:*" becomes "example". Wildcards
			// take no position within their group.
			if (key.endsWith(":*")) {
				wildcards.put(key.substring(0, key.length() - 2), group);
				continue;
			}
			// Cannot throw here, because isValidEntry already accepted the key.
			ResourceLocation id = ResourceLocation.parse(key);
			exact.put(id, group);
			// merge returns the updated count, so the first exact id of a group gets 0, the next
			// 1, and so on.
			exactIndex.put(id, nextIndex.merge(group, 1, Integer::sum) - 1);
		}
		return new AttributeGroups(Map.copyOf(groupOrder), Map.copyOf(exact), Map.copyOf(exactIndex), Map.copyOf(wildcards));
	}

	@Override
	protected void apply(AttributeGroups loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
		// Runs after prepare has finished; readers switch to the new groups in one assignment.
		groups = loaded;
	}

	/** Merges one pack's file into the accumulated state; invalid entries are skipped with a warning. */
	private static void apply(JsonElement root, Map<String, Integer> groupOrder, LinkedHashMap<String, String> assignments) {
		// A root that is not an object throws; prepare catches the exception, logs it and skips
		// the file.
		JsonArray groups = root.getAsJsonObject().getAsJsonArray("groups");
		if (groups == null) {
			return;
		}
		for (JsonElement element : groups) {
			JsonObject group = element.getAsJsonObject();
			// A group without "id" throws here, and prepare's catch abandons the rest of this
			// file.
			String id = group.get("id").getAsString();
			if (group.has("order")) {
				// A later file that declares "order" for the same group replaces this value;
				// omitting "order" keeps the earlier one.
				groupOrder.put(id, group.get("order").getAsInt());
			}
			JsonArray attributes = group.getAsJsonArray("attributes");
			if (attributes == null) {
				continue;
			}
			for (JsonElement attribute : attributes) {
				String key = attribute.getAsString();
				if (!isValidEntry(key)) {
					Gearscope.LOGGER.warn("Ignoring invalid attribute entry '{}' in group '{}'", key, id);
					continue;
				}
				// Last assignment wins and moves the entry to the end.
				assignments.remove(key);
				// On a LinkedHashMap, put alone would keep an existing key's old position, so
				// exactIndex would follow the first assignment instead of the last.
				assignments.put(key, id);
			}
		}
	}

	/**
	 * An exact attribute id with an explicit namespace, or {@code namespace:*} for everything that
	 * namespace adds — the only wildcard form.
	 */
	private static boolean isValidEntry(String key) {
		if (key.endsWith(":*")) {
			// Only the namespace needs to be valid: "example:*" passes if "example" is a valid
			// namespace.
			return ResourceLocation.isValidNamespace(key.substring(0, key.length() - 2));
		}
		try {
			ResourceLocation.parse(key);
			// parse accepts a bare path by defaulting its namespace, so an entry such as "armor"
			// parses but is still rejected for lacking a colon.
			return key.contains(":");
		} catch (ResourceLocationException e) {
			return false;
		}
	}
}
