package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads {@code gearscope/slot_places.json} (highest-priority resource pack wins): which
 * places each accessory slot belongs to. Every accessory slot without an entry here goes
 * into the tabs.
 *
 * <p>File format:
 * <pre>{@code
 * { "slot_places": { "charm": "head", "crest": ["head", "body"] } }
 * }</pre>
 * The key is the slot type, the value is a place id or a list of place ids.
 */
public final class SlotPlacesLoader extends SimplePreparableReloadListener<Map<String, List<String>>> {

    public static final ResourceLocation LOCATION = Gearscope.id("gearscope/slot_places.json");

    /** Slot to places from the current resource packs; replaced on each reload. */
    private static volatile Map<String, List<String>> slotPlaces = Map.of();

    public static Map<String, List<String>> slotPlaces() {
        return slotPlaces;
    }

    @Override
    protected Map<String, List<String>> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Optional<Resource> resource = resourceManager.getResource(LOCATION);
        if (resource.isEmpty()) {
            Gearscope.LOGGER.warn("{} not found; all accessory slots will be shown in the tabs", LOCATION);
            return Map.of();
        }
        try (Reader reader = resource.get().openAsReader()) {
            return parse(JsonParser.parseReader(reader));
        } catch (Exception e) {
            Gearscope.LOGGER.error("Failed to read {}; all accessory slots will be shown in the tabs", LOCATION, e);
            return Map.of();
        }
    }

    @Override
    protected void apply(Map<String, List<String>> places, ResourceManager resourceManager, ProfilerFiller profiler) {
        // The map is immutable and replaced as a whole, and volatile lets readers on other threads
        // see the new one without locking.
        slotPlaces = places;
    }

    /**
     * Any malformed shape throws here: a root that is not an object, slot_places that is not an
     * object, or a place that is not a string. prepare then falls back to an empty map for the
     * whole file.
     */
    private static Map<String, List<String>> parse(JsonElement root) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        JsonObject slotPlacesJson = root.getAsJsonObject().getAsJsonObject("slot_places");
        if (slotPlacesJson == null) {
            Gearscope.LOGGER.warn("{} has no \"slot_places\" object", LOCATION);
            return Map.of();
        }
        for (Map.Entry<String, JsonElement> entry : slotPlacesJson.entrySet()) {
            List<String> places = new ArrayList<>();
            JsonArray array = new JsonArray();
            // A single place id is wrapped so both forms share one loop. An empty list gives a
            // slot with no places.
            if (entry.getValue().isJsonArray()) {
                array = entry.getValue().getAsJsonArray();
            } else {
                array.add(entry.getValue());
            }
            for (JsonElement element : array) {
                places.add(element.getAsString());
            }
            result.put(entry.getKey(), List.copyOf(places));
        }
        return Map.copyOf(result);
    }
}
