// Stand-in for Minecraft's Language: the en_us translations of every pack, lowest pack first, later packs winning.
package net.minecraft.locale;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> translations;

    private Language(Map<String, String> translations) {
        this.translations = Map.copyOf(translations);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Map<String, String> translations) {
        instance = new Language(translations);
    }

    /** Makes every pack's {@code assets/<ns>/lang/en_us.json} the current language, later packs winning. */
    public static void loadFrom(ResourceManager manager) {
        Map<String, String> translations = new HashMap<>();
        manager.listPacks().forEach(pack -> pack.getNamespaces().forEach(namespace -> {
            // Only en_us is read, where Minecraft also layers the selected language over it.
            Path file = pack.getResource(ResourceLocation.fromNamespaceAndPath(namespace, "lang/en_us.json"));
            if (file == null) return;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    // Values are stored as they are, where Minecraft's loader rewrites numeric %d
                    // and %f patterns to %s.
                    translations.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(Language.class).error("Bad language file {}", file, e);
            }
        }));
        inject(translations);
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        // Characters come in logical order, where Minecraft's client language reorders
        // right-to-left text.
        return sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink);
    }

    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        return texts.stream().map(this::getVisualOrder).toList();
    }
}
