// Stand-in for Minecraft's Options: the client options the mod reads (GUI scale 0 = auto).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    public boolean advancedItemTooltips;
    public String languageCode = "en_us";

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
