/*
 * Loads the resistance-row configuration from a resource-pack JSON file on each reload and
 * publishes it to readers through one static field. prepare reads and parses the file into a
 * definitions object. It returns the built-in defaults when the resource is absent, is not a JSON
 * object, or throws while being read or parsed. apply then replaces the shared field in a single
 * assignment. Parsing is lenient: a missing top-level key keeps its default, and a malformed key
 * or entry is logged through warn and left out while the rest of the file is kept.
 */
package com.selberio.gearscope.client.resistances;

import com.selberio.gearscope.Gearscope;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reloadable listener for gearscope/resistances.json.
 *
 * <p>Prepare only parses the file (or falls back to the built-in rows when
 * it is missing or broken), apply swaps the definitions.</p>
 */
public final class ResistancesLoader extends SimplePreparableReloadListener<ResistanceDefinitions> {
    /**
     * Used both to look the file up and as the prefix of every warning.
     */
    public static final ResourceLocation LOCATION = Gearscope.id("gearscope/resistances.json");

    /**
     * Volatile, so a reader on another thread sees the reference that apply last wrote. It starts
     * at DEFAULT, so reads before the first reload get the built-in rows.
     */
    private static volatile ResistanceDefinitions definitions = ResistanceDefinitions.DEFAULT;

    /** The currently active definitions, swapped on reload. */
    public static ResistanceDefinitions definitions() {
        return definitions;
    }

    @Override
    protected ResistanceDefinitions prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Optional<Resource> resource = resourceManager.getResource(LOCATION);

        if (resource.isEmpty()) {
            Gearscope.LOGGER.warn("{} not found; using the built-in resistance rows", LOCATION);
            return ResistanceDefinitions.DEFAULT;
        }

        // Try-with-resources closes the reader. The catch below covers I/O errors, JSON syntax
        // errors from parseReader and anything thrown inside parse, and each of these falls back
        // to the defaults.
        try (Reader reader = resource.get().openAsReader()) {
            JsonElement root = JsonParser.parseReader(reader);

            // Valid JSON of the wrong shape, such as a top-level array or a bare string, is
            // rejected here.
            if (!root.isJsonObject()) {
                Gearscope.LOGGER.warn("{} is not a JSON object; using the built-in resistance rows", LOCATION);
                return ResistanceDefinitions.DEFAULT;
            }

            return parse(root.getAsJsonObject());
        }
        catch (Exception e) {
            Gearscope.LOGGER.warn("Failed to read {}; using the built-in resistance rows", LOCATION, e);
            return ResistanceDefinitions.DEFAULT;
        }
    }

    @Override
    protected void apply(ResistanceDefinitions loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // One reference write, so a reader sees either the whole old set or the whole new one,
        // never a mix.
        definitions = loaded;
    }

    // <editor-fold desc="Parsing">

    private static ResistanceDefinitions parse(JsonObject root) {
        // Each of the three sections starts as the default and is replaced only when its key is
        // present with the right shape. A key that is present but malformed keeps the default and
        // logs a warning.
        ResistanceDefinitions defaults = ResistanceDefinitions.DEFAULT;

        ResistanceDefinitions.AccessorySlots accessorySlots = defaults.accessorySlots();
        if (root.has("accessory_slots")) {
            JsonElement element = root.get("accessory_slots");
            // An object or array value is treated like an unknown name, so both cases reach the
            // warning below.
            ResistanceDefinitions.AccessorySlots byName = element.isJsonPrimitive()
                    ? ResistanceDefinitions.AccessorySlots.byName(element.getAsString())
                    : null;

            if (byName != null) {
                accessorySlots = byName;
            }
            else {
                warn("accessory_slots", "expected \"info\", \"count\" or \"ignore\"");
            }
        }

        List<ResistanceDefinitions.RowDefinition> rows = defaults.rows();
        if (root.has("rows")) {
            JsonArray array = root.get("rows").isJsonArray() ? root.getAsJsonArray("rows") : null;

            if (array != null) {
                // A present list replaces the default rows entirely, so "rows": [] leaves no rows
                // at all.
                rows = parseRows(array);
            }
            else {
                warn("rows", "expected a list");
            }
        }

        List<ResistanceDefinitions.AttributeSource> sources = defaults.attributeSources();
        if (root.has("attribute_sources")) {
            JsonArray array = root.get("attribute_sources").isJsonArray()
                    ? root.getAsJsonArray("attribute_sources")
                    : null;

            if (array != null) {
                // As with rows, a present list fully replaces the default sources, even when it is
                // empty.
                sources = parseSources(array);
            }
            else {
                warn("attribute_sources", "expected a list");
            }
        }

        return new ResistanceDefinitions(accessorySlots, rows, sources);
    }

    private static List<ResistanceDefinitions.RowDefinition> parseRows(JsonArray array) {
        List<ResistanceDefinitions.RowDefinition> rows = new ArrayList<>();
        // Holds the ids already accepted, so the first row with a given id wins.
        Set<String> ids = new HashSet<>();

        for (int i = 0; i < array.size(); i++) {
            String entry = "rows[" + i + "]";

            if (!array.get(i).isJsonObject()) {
                warn(entry, "expected an object");
                continue;
            }

            JsonObject row = array.get(i).getAsJsonObject();
            String id = string(row, "id");
            // Gson reads a string primitive with Boolean.parseBoolean, so "true" counts as a group
            // while a number such as 1 does not.
            boolean group = row.has("group") && row.get("group").isJsonPrimitive() && row.get("group").getAsBoolean();
            // Groups skip the damage-type lookup, so their damageType is always null.
            ResourceLocation damageType = group ? null : location(row, "damage_type");
            // A group aggregates its children and needs no damage type itself.
            if (id == null || id.isEmpty() || (!group && damageType == null)) {
                warn(entry, group
                        ? "needs an \"id\""
                        : "needs \"id\" and a valid \"damage_type\" (or \"group\": true)");
                continue;
            }
            if (group && row.has("damage_type")) {
                warn(entry, "a group has no \"damage_type\"; ignored");
            }

            // Runs only after validation, so an invalid row does not reserve its id for a later
            // valid row.
            if (!ids.add(id)) {
                warn(entry, "duplicate id '" + id + "'");
                continue;
            }

            // The fallback order uses the raw array index, counting skipped entries: the third
            // entry (i = 2) gets 30. This leaves gaps of ten so explicit orders can slot rows in
            // between.
            int order = row.has("order") && row.get("order").isJsonPrimitive()
                    && row.getAsJsonPrimitive("order").isNumber()
                            ? row.get("order").getAsInt()
                            : (i + 1) * 10;
            String parent = string(row, "parent");
            // A group's parent is logged and dropped, but the group itself is kept.
            if (group && parent != null) {
                warn(entry, "groups cannot have a \"parent\"; ignored");
                parent = null;
            }
            String name = string(row, "name");
            String description = string(row, "description");
            ResistanceDefinitions.Icon icon = parseIcon(row, entry);

            // These stay null and empty unless the row is a group that sets them.
            ResourceLocation childrenFromTag = null;
            List<ResourceLocation> exclude = List.of();
            if (row.has("children_from_tag") || row.has("exclude")) {
                if (group) {
                    if (row.has("children_from_tag")) {
                        childrenFromTag = location(row, "children_from_tag");
                        if (childrenFromTag == null) {
                            warn(entry, "invalid \"children_from_tag\"");
                        }
                    }
                    // Invalid ids inside the list are dropped one by one by locations, and the
                    // valid ones are kept.
                    exclude = locations(row, "exclude", entry);
                }
                else {
                    warn(entry, "\"children_from_tag\" and \"exclude\" only work on groups; ignored");
                }
            }

            // A missing name falls back to defaultNameKey(id), and a missing description falls
            // back to that key plus ".desc".
            rows.add(new ResistanceDefinitions.RowDefinition(id, damageType, order, parent,
                    name != null ? name : ResistanceDefinitions.defaultNameKey(id),
                    description != null ? description : ResistanceDefinitions.defaultNameKey(id) + ".desc",
                    group, icon, childrenFromTag, exclude, null));
        }

        // List.sort is stable, so rows with equal order keep their file order.
        rows.sort(Comparator.comparingInt(ResistanceDefinitions.RowDefinition::order));

        return List.copyOf(rows);
    }

    @Nullable
    private static ResistanceDefinitions.Icon parseIcon(JsonObject row, String entry) {
        if (!row.has("icon")) {
            return null;
        }
        if (!row.get("icon").isJsonObject()) {
            warn(entry + ".icon", "expected an object with \"attribute\", \"texture\" and/or \"item\"");
            return null;
        }

        JsonObject icon = row.getAsJsonObject("icon");
        // The slots run parallel to keys: 0 is attribute, 1 is texture, 2 is item. An invalid id
        // leaves its slot null after a warning.
        ResourceLocation[] ids = new ResourceLocation[3];
        String[] keys = {"attribute", "texture", "item"};

        for (int i = 0; i < keys.length; i++) {
            if (icon.has(keys[i])) {
                ids[i] = location(icon, keys[i]);
                if (ids[i] == null) {
                    warn(entry + ".icon." + keys[i], "invalid id");
                }
            }
        }

        // An icon object with no valid id, such as "icon": {}, yields no icon rather than an empty
        // one.
        return ids[0] == null && ids[1] == null && ids[2] == null
                ? null
                : new ResistanceDefinitions.Icon(ids[0], ids[1], ids[2]);
    }

    private static List<ResourceLocation> locations(JsonObject object, String key, String entry) {
        JsonElement element = object.get(key);
        if (element == null) {
            return List.of();
        }
        if (!element.isJsonArray()) {
            warn(entry + "." + key, "expected a list of ids");
            return List.of();
        }

        List<ResourceLocation> result = new ArrayList<>();
        // Unlike location, this does not strip a leading '#', so each element must be a plain id.
        for (JsonElement value : element.getAsJsonArray()) {
            ResourceLocation id = value.isJsonPrimitive()
                    ? ResourceLocation.tryParse(value.getAsString())
                    : null;
            if (id != null) {
                result.add(id);
            }
            else {
                warn(entry + "." + key, "invalid id " + value);
            }
        }

        return List.copyOf(result);
    }

    private static List<ResistanceDefinitions.AttributeSource> parseSources(JsonArray array) {
        List<ResistanceDefinitions.AttributeSource> sources = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            String entry = "attribute_sources[" + i + "]";

            if (!array.get(i).isJsonObject()) {
                warn(entry, "expected an object");
                continue;
            }

            JsonObject source = array.get(i).getAsJsonObject();
            ResourceLocation attribute = location(source, "attribute");
            String typeName = string(source, "type");

            // The attribute goes through location, so "#ns:path" is accepted as ns:path.
            if (attribute == null || typeName == null) {
                warn(entry, "needs a valid \"attribute\" and a \"type\"");
                continue;
            }

            ResistanceDefinitions.SourceType type = ResistanceDefinitions.SourceType.byId(typeName);
            if (type == null) {
                warn(entry, "unknown type '" + typeName
                        + "' (known: spell_power_resistance, multiplier, spell_engine_damage_taken)");
                continue;
            }

            ResourceLocation damageTag = null;
            // An absent damage_tag leaves it null. A present but invalid tag drops the whole
            // source, not just the tag.
            if (source.has("damage_tag")) {
                damageTag = location(source, "damage_tag");
                if (damageTag == null) {
                    warn(entry, "invalid \"damage_tag\"");
                    continue;
                }
            }

            sources.add(new ResistanceDefinitions.AttributeSource(attribute, type, damageTag));
        }

        return List.copyOf(sources);
    }

    @Nullable
    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Numbers and booleans come back in their string form. Objects, arrays and JSON null give
        // null.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /** A resource location; a leading '#' (tag syntax) is dropped. */
    @Nullable
    private static ResourceLocation location(JsonObject object, String key) {
        String value = string(object, key);
        // "#minecraft:fire" and "minecraft:fire" give the same id. A malformed value makes
        // tryParse return null.
        return value != null
                ? ResourceLocation.tryParse(value.startsWith("#") ? value.substring(1) : value)
                : null;
    }

    private static void warn(String entry, String problem) {
        // The entry is a path into the file, such as rows[2].icon.item, so the bad spot can be
        // found.
        Gearscope.LOGGER.warn("{}: invalid entry '{}' ({})", LOCATION, entry, problem);
    }

    // </editor-fold>
}
