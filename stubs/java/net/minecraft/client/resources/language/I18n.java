// Stand-in for Minecraft's I18n: translations of the current language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }

    public static String get(String key, Object... args) {
        String text = Language.getInstance().getOrDefault(key);
        // Bad formats throw here, where Minecraft returns an error text.
        return args.length == 0 ? text : String.format(text, args);
    }
}
