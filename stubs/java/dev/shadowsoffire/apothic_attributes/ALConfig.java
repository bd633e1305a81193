// Stand-in for Apothic Attributes' config: the attributes its GUI hides.
package dev.shadowsoffire.apothic_attributes;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class ALConfig {
    /** Filled from the mod's config; a test or the game adds ids here. */
    public static Set<ResourceLocation> hiddenAttributes = new HashSet<>();

    private ALConfig() {
    }
}
