/*
 * Loads the Gearscope screen layout from a resource-pack JSON file on each resource reload.
 * prepare parses the file into a GearscopeLayout.Builder during the reload's preparation step.
 * apply then passes the result to GearscopeLayout.setCurrent and closes any open GearscopeScreen
 * on the client thread. The nested Reading record walks a fixed set of optional sections. It
 * copies each valid value into the builder and only logs a warning for a bad value, leaving the
 * builder's value in place. The whole layout falls back to GearscopeLayout.DEFAULT only when the
 * file is missing, its root is not an object, or an exception escapes.
 */
package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.core.GearscopeLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads {@code gearscope/layout.json} (highest-priority resource pack wins) for the Gearscope screen layout. */
public final class LayoutLoader extends SimplePreparableReloadListener<GearscopeLayout> {

    public static final ResourceLocation LOCATION = Gearscope.id("gearscope/layout.json");

    /**
     * prepare runs in the reload's preparation phase, which can be off the client thread, so it
     * only builds and returns a layout and leaves publishing it to apply.
     */
    @Override
    protected GearscopeLayout prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Optional<Resource> resource = resourceManager.getResource(LOCATION);
        // An absent file is not an error: the built-in layout is used and the reload goes on.
        if (resource.isEmpty()) {
            Gearscope.LOGGER.warn("{} not found; using the built-in layout", LOCATION);
            return GearscopeLayout.DEFAULT;
        }
        // try-with-resources closes the reader on every path, including the early return for a
        // non-object root.
        try (Reader reader = resource.get().openAsReader()) {
            JsonElement root = JsonParser.parseReader(reader);
            // A file whose top level is an array or a bare number ends here, before any section is
            // read.
            if (!root.isJsonObject()) {
                Gearscope.LOGGER.warn("{} is not a JSON object; using the built-in layout", LOCATION);
                return GearscopeLayout.DEFAULT;
            }
            GearscopeLayout.Builder builder = new GearscopeLayout.Builder();
            // Problems with single entries inside Reading only log a warning and keep the
            // builder's default, but an exception thrown here or by build() reaches the catch
            // below, and the partly filled builder is then dropped.
            new Reading(root.getAsJsonObject()).apply(builder);
            return builder.build();
        } catch (Exception e) {
            Gearscope.LOGGER.warn("Failed to read {}; using the built-in layout", LOCATION, e);
            return GearscopeLayout.DEFAULT;
        }
    }

    /**
     * apply runs after prepare has finished; the new layout is handed over first, and the screen
     * check is only queued.
     */
    @Override
    protected void apply(GearscopeLayout layout, ResourceManager resourceManager, ProfilerFiller profiler) {
        GearscopeLayout.setCurrent(layout);
        Minecraft minecraft = Minecraft.getInstance();
        // execute queues the check on the client thread so the screen and player are read there;
        // only a GearscopeScreen is closed, and only while a player exists.
        minecraft.execute(() -> {
            if (minecraft.screen instanceof GearscopeScreen && minecraft.player != null) {
                minecraft.player.closeContainer();
            }
        });
    }

    /**
     * Holds the parsed root object and copies its values into a builder; every helper reports
     * problems through warn with a dotted path such as tabs.width.
     */
    private record Reading(JsonObject root) {

        /**
         * Most reads write straight to their own builder field, but the tab order and tab icons
         * first read the builder's current values and build on them.
         */
        void apply(GearscopeLayout.Builder b) {
            // section returns null for an absent or non-object section, and every read helper
            // treats a null section as nothing to read, so the builder keeps all its defaults for
            // that section.
            JsonObject screen = section("screen");
            // The last argument is the minimum: sizes, steps and counts need at least 1, positions
            // and gaps at least 0. For example "width": 0 is refused with a warning and the
            // default kept.
            readInt(screen, "screen", "width", v -> b.screenWidth = v, 1);
            readInt(screen, "screen", "height", v -> b.screenHeight = v, 1);

            JsonObject background = section("background");
            readLocation(background, "background", "texture", v -> b.backgroundTexture = v);
            readInt(background, "background", "texture_width", v -> b.backgroundTextureWidth = v, 1);
            readInt(background, "background", "texture_height", v -> b.backgroundTextureHeight = v, 1);

            JsonObject armor = section("armor");
            readInt(armor, "armor", "x", v -> b.armorX = v, 0);
            // armor.y must be a list of exactly four whole numbers; any other length, an empty
            // list or one non-number element rejects the whole list.
            readInts(armor, "armor", "y", 4, v -> b.armorY = v);

            JsonObject offhand = section("offhand");
            readInt(offhand, "offhand", "x", v -> b.offhandX = v, 0);
            readInt(offhand, "offhand", "y", v -> b.offhandY = v, 0);

            JsonObject inventory = section("inventory");
            readInt(inventory, "inventory", "x", v -> b.inventoryX = v, 0);
            readInts(inventory, "inventory", "row_y", 3, v -> b.inventoryRowY = v);
            readInt(inventory, "inventory", "slot_step", v -> b.slotStep = v, 1);

            JsonObject hotbar = section("hotbar");
            readInt(hotbar, "hotbar", "y", v -> b.hotbarY = v, 0);

            JsonObject crafting = section("crafting");
            // Both crafting lists must hold exactly two numbers each.
            readInts(crafting, "crafting", "x", 2, v -> b.craftX = v);
            readInts(crafting, "crafting", "y", 2, v -> b.craftY = v);
            readInt(crafting, "crafting", "result_x", v -> b.resultX = v, 0);
            readInt(crafting, "crafting", "result_y", v -> b.resultY = v, 0);
            readInt(crafting, "crafting", "arrow_y", v -> b.craftArrowY = v, 0);

            JsonObject places = section("places");
            // Place keys are free-form. A bad entry is skipped on its own, and the valid ones are
            // still stored in b.places under their key.
            if (places != null) {
                for (Map.Entry<String, JsonElement> entry : places.entrySet()) {
                    // For example [12, 40] gives {12, 40}, while [12] or [12, "a"] gives null and
                    // a warning.
                    int[] position = ints(entry.getValue(), 2);
                    if (position == null) {
                        warn("places." + entry.getKey(), "expected [x, y]");
                        continue;
                    }
                    b.places.put(entry.getKey(), position);
                }
            }

            JsonObject tabs = section("tabs");
            readInt(tabs, "tabs", "x", v -> b.tabX = v, 0);
            readInt(tabs, "tabs", "y", v -> b.tabY = v, 0);
            readInt(tabs, "tabs", "step", v -> b.tabStep = v, 1);
            readInt(tabs, "tabs", "width", v -> b.tabWidth = v, 1);
            readInt(tabs, "tabs", "height", v -> b.tabHeight = v, 1);
            readInt(tabs, "tabs", "visible", v -> b.tabsVisible = v, 1);
            readInt(tabs, "tabs", "scroll_up_y", v -> b.tabScrollUpY = v, 0);
            readInt(tabs, "tabs", "arrow_width", v -> b.arrowWidth = v, 1);
            readInt(tabs, "tabs", "arrow_height", v -> b.arrowHeight = v, 1);

            JsonObject tabSlots = section("tab_slots");
            // Length -1 lets ints accept a list of any non-empty length, for example [8, 26, 44]
            // or a single [8].
            readInts(tabSlots, "tab_slots", "x", -1, v -> b.tabSlotX = v);
            readInt(tabSlots, "tab_slots", "y", v -> b.tabSlotY = v, 0);
            readInt(tabSlots, "tab_slots", "step", v -> b.tabSlotStep = v, 1);
            readInt(tabSlots, "tab_slots", "rows", v -> b.tabSlotRows = v, 1);
            readInt(tabSlots, "tab_slots", "page_prev_x", v -> b.pagePrevX = v, 0);
            readInt(tabSlots, "tab_slots", "page_next_x", v -> b.pageNextX = v, 0);

            JsonObject cosmetic = section("cosmetic_button");
            readInt(cosmetic, "cosmetic_button", "x", v -> b.cosmeticButtonX = v, 0);
            readInt(cosmetic, "cosmetic_button", "y", v -> b.cosmeticButtonY = v, 0);
            readInt(cosmetic, "cosmetic_button", "size", v -> b.cosmeticButtonSize = v, 1);

            JsonObject recipeButton = section("recipe_button");
            readInt(recipeButton, "recipe_button", "x", v -> b.recipeButtonX = v, 0);
            readInt(recipeButton, "recipe_button", "y", v -> b.recipeButtonY = v, 0);
            readInt(recipeButton, "recipe_button", "size", v -> b.recipeButtonSize = v, 1);

            JsonObject modButtons = section("mod_buttons");
            readInt(modButtons, "mod_buttons", "x", v -> b.modButtonsX = v, 0);
            readInt(modButtons, "mod_buttons", "y", v -> b.modButtonsY = v, 0);
            readInt(modButtons, "mod_buttons", "size", v -> b.modButtonSize = v, 1);
            readInt(modButtons, "mod_buttons", "step", v -> b.modButtonStep = v, 1);

            JsonObject player = section("player");
            readInt(player, "player", "center_x", v -> b.playerCenterX = v, 0);
            readInt(player, "player", "feet_y", v -> b.playerFeetY = v, 0);
            readInt(player, "player", "scale", v -> b.playerScale = v, 1);
            readInt(player, "player", "box_width", v -> b.playerBoxWidth = v, 1);
            readInt(player, "player", "box_height", v -> b.playerBoxHeight = v, 1);
            // y_offset is the only float here and has no lower bound, so negative offsets are
            // accepted.
            readFloat(player, "player", "y_offset", v -> b.playerYOffset = v);

            JsonObject attributes = section("attributes");
            readInt(attributes, "attributes", "x1", v -> b.scrollX1 = v, 0);
            readInt(attributes, "attributes", "y1", v -> b.scrollY1 = v, 0);
            readInt(attributes, "attributes", "x2", v -> b.scrollX2 = v, 0);
            readInt(attributes, "attributes", "y2", v -> b.scrollY2 = v, 0);
            readInt(attributes, "attributes", "list_y", v -> b.attrListY = v, 0);
            readInt(attributes, "attributes", "checkbox_size", v -> b.attrCheckboxSize = v, 1);
            readInt(attributes, "attributes", "scrollbar_width", v -> b.attrScrollbarWidth = v, 1);
            readInt(attributes, "attributes", "header_height", v -> b.attrHeaderHeight = v, 1);
            readInt(attributes, "attributes", "row_height", v -> b.attrRowHeight = v, 1);
            readInt(attributes, "attributes", "group_gap", v -> b.attrGroupGap = v, 0);
            readInt(attributes, "attributes", "icon_size", v -> b.attrIconSize = v, 1);
            readInt(attributes, "attributes", "tab_width", v -> b.attrTabWidth = v, 1);
            readInt(attributes, "attributes", "tab_height", v -> b.attrTabHeight = v, 1);
            readInt(attributes, "attributes", "tab_gap", v -> b.attrTabGap = v, 0);
            readInt(attributes, "attributes", "tab_icon_size", v -> b.attrTabIconSize = v, 1);
            readTabOrder(attributes, b);
            // tab_icons is read straight from the section instead of through section(), so a
            // non-object value gets its own warning under the dotted name.
            JsonElement tabIcons = attributes != null ? attributes.get("tab_icons") : null;
            if (tabIcons != null && !tabIcons.isJsonObject()) {
                warn("attributes.tab_icons", "expected an object");
            } else if (tabIcons != null) {
                for (Map.Entry<String, JsonElement> entry : tabIcons.getAsJsonObject().entrySet()) {
                    String name = "attributes.tab_icons." + entry.getKey();
                    // Only tabs that already have an icon in the builder can be changed; an
                    // unknown key is logged with the known names and skipped.
                    GearscopeLayout.TabIcon current = b.attrTabIcons.get(entry.getKey());
                    if (current == null) {
                        warn(name, "unknown tab (known: "
                                + String.join(", ", b.attrTabIcons.keySet()) + ")");
                        continue;
                    }
                    if (!entry.getValue().isJsonObject()) {
                        warn(name, "expected an object");
                        continue;
                    }
                    JsonObject tab = entry.getValue().getAsJsonObject();
                    // One-element arrays let the lambdas below replace these values, since a
                    // lambda can only capture effectively final locals; each starts from the
                    // current icon, so keys that are left out keep it.
                    ResourceLocation[] texture = {current.texture()};
                    ResourceLocation[] item = {current.item()};
                    int[] width = {current.width()};
                    // Texture and item exclude each other: when both are given, the item is not
                    // read at all.
                    if (tab.has("texture") && tab.has("item")) {
                        warn(name, "has both \"texture\" and \"item\"; using \"texture\"");
                    }
                    if (tab.has("texture")) {
                        // A valid texture clears the item, and a valid item clears the texture; an
                        // invalid location only warns, so both keep their current values.
                        readLocation(tab, name, "texture", v -> {texture[0] = v; item[0] = null;});
                    } else if (tab.has("item")) {
                        readLocation(tab, name, "item", v -> {item[0] = v; texture[0] = null;});
                    }
                    readInt(tab, name, "width", v -> width[0] = v, 1);
                    // The icon is rebuilt and stored even when no key in the entry was valid, and
                    // then it carries the same three values as before.
                    b.attrTabIcons.put(entry.getKey(),
                            new GearscopeLayout.TabIcon(texture[0], item[0], width[0]));
                }
            }

            JsonObject effects = section("effects");
            readInt(effects, "effects", "tile_width", v -> b.effectTileWidth = v, 1);
            readInt(effects, "effects", "tile_height", v -> b.effectTileHeight = v, 1);
            readInt(effects, "effects", "tile_gap", v -> b.effectTileGap = v, 0);
            readInt(effects, "effects", "frame_gap", v -> b.effectFrameGap = v, 0);
            readInt(effects, "effects", "tile_icon_size", v -> b.effectTileIconSize = v, 1);
            readInt(effects, "effects", "row_height", v -> b.effectRowHeight = v, 1);
        }

        @Nullable
        private JsonObject section(String name) {
            // A missing section returns null without a warning; only a present non-object, such as
            // "tabs": 5, is reported.
            JsonElement element = root.get(name);
            if (element == null) {
                return null;
            }
            if (!element.isJsonObject()) {
                warn(name, "expected an object");
                return null;
            }
            return element.getAsJsonObject();
        }

        /** Reads {@code attributes.tab_order} into {@code b.attrTabOrder}: unknown ids are
         * ignored and tabs missing from the list are appended in the built-in order, so no tab
         * can ever be lost by an edit. */
        private static void readTabOrder(@Nullable JsonObject section, GearscopeLayout.Builder b) {
            JsonElement element = section != null ? section.get("tab_order") : null;
            if (element == null) {
                return;
            }
            // A value of the wrong type keeps the builder's order unchanged.
            if (!element.isJsonArray()) {
                warn("attributes.tab_order", "expected a list of tab ids");
                return;
            }
            // The builder's current order is the list of known ids. Example: known [a, b, c] and
            // file ["c", "x", "c"] give [c] after the loop, since x is unknown and the second c is
            // a repeat; a and b are then appended, giving [c, a, b].
            List<String> known = b.attrTabOrder;
            List<String> order = new ArrayList<>();
            for (JsonElement entry : element.getAsJsonArray()) {
                // Entries that are not primitives, such as objects, are turned into their JSON
                // text so they can be checked and named in the warning like any other id.
                String id = entry.isJsonPrimitive() ? entry.getAsString() : String.valueOf(entry);
                if (!known.contains(id)) {
                    Gearscope.LOGGER.warn("{}: attributes.tab_order: unknown tab '{}' ignored (known: {})",
                            LOCATION, id, String.join(", ", known));
                    continue;
                }
                if (order.contains(id)) {
                    Gearscope.LOGGER.warn("{}: attributes.tab_order: tab '{}' listed twice, the second entry is ignored",
                            LOCATION, id);
                    continue;
                }
                order.add(id);
            }
            for (String id : known) {
                if (!order.contains(id)) {
                    Gearscope.LOGGER.warn("{}: attributes.tab_order: tab '{}' missing, appended at the end",
                            LOCATION, id);
                    order.add(id);
                }
            }
            // The known list is replaced only here, after both loops have finished reading it, and
            // List.copyOf stores an unmodifiable list.
            b.attrTabOrder = List.copyOf(order);
        }

        /**
         * A missing key returns with no warning. A present value must be a JSON number no lower
         * than min, or it warns and the setter is not called, so a string such as "5" is refused
         * even though Gson could convert it.
         */
        private static void readInt(@Nullable JsonObject section, String sectionName, String key,
                                    Consumer<Integer> setter, int min) {
            JsonElement element = section != null ? section.get(key) : null;
            if (element == null) {
                return;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
                    && element.getAsInt() >= min) {
                setter.accept(element.getAsInt());
            } else {
                warn(sectionName + "." + key, "expected a whole number >= " + min);
            }
        }

        /**
         * Same rules as readInt but with no minimum; the number is read as a float.
         */
        private static void readFloat(@Nullable JsonObject section, String sectionName, String key,
                                      Consumer<Float> setter) {
            JsonElement element = section != null ? section.get(key) : null;
            if (element == null) {
                return;
            }
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
                setter.accept(element.getAsFloat());
            } else {
                warn(sectionName + "." + key, "expected a number");
            }
        }

        /**
         * Leaves all shape checks to ints. The warning names the expected count, or for a negative
         * length just asks for a list.
         */
        private static void readInts(@Nullable JsonObject section, String sectionName, String key,
                                     int length, Consumer<int[]> setter) {
            JsonElement element = section != null ? section.get(key) : null;
            if (element == null) {
                return;
            }
            int[] values = ints(element, length);
            if (values != null) {
                setter.accept(values);
            } else {
                warn(sectionName + "." + key,
                        length > 0 ? "expected " + length + " whole numbers"
                                : "expected a list of whole numbers");
            }
        }

        /**
         * ResourceLocation.tryParse returns null for a string it cannot parse, so a malformed id
         * warns instead of throwing; non-primitive values are refused before parsing.
         */
        private static void readLocation(@Nullable JsonObject section, String sectionName, String key,
                                         Consumer<ResourceLocation> setter) {
            JsonElement element = section != null ? section.get(key) : null;
            if (element == null) {
                return;
            }
            ResourceLocation location = element.isJsonPrimitive()
                    ? ResourceLocation.tryParse(element.getAsString()) : null;
            if (location != null) {
                setter.accept(location);
            } else {
                warn(sectionName + "." + key, "expected a resource location");
            }
        }

        /** Parses a non-empty JSON array as whole numbers; a negative length accepts any length. */
        @Nullable
        private static int[] ints(JsonElement element, int length) {
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            // By operator precedence this reads as (fixed length and wrong size) or empty. An
            // empty array is always refused, and with a negative length any non-empty size passes;
            // with length 2, [3, 7] gives {3, 7} and [3] gives null.
            if (length >= 0 && array.size() != length || array.isEmpty()) {
                return null;
            }
            int[] values = new int[array.size()];
            for (int i = 0; i < values.length; i++) {
                JsonElement value = array.get(i);
                // One non-number element rejects the whole array, so a caller never gets a partly
                // filled result.
                if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
                    return null;
                }
                values[i] = value.getAsInt();
            }
            return values;
        }

        /**
         * Each entry-level warning names the file, the dotted entry path and the problem, and says
         * that the default stays in effect.
         */
        private static void warn(String entry, String problem) {
            Gearscope.LOGGER.warn("{}: invalid entry '{}' ({}); using the built-in default",
                    LOCATION, entry, problem);
        }
    }
}
