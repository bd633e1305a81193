// Stand-in for Apotheosis' affix: an id naming it and its translation key.
package dev.shadowsoffire.apotheosis.affix;

import net.minecraft.resources.ResourceLocation;

public abstract class Affix {
    private final ResourceLocation id;

    protected Affix(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** "affix.ns.path" for the prefix form, with ".suffix" for the suffix form. */
    public String getDescriptionId(boolean prefix) {
        return "affix." + id.getNamespace() + "." + id.getPath() + (prefix ? "" : ".suffix");
    }
}
