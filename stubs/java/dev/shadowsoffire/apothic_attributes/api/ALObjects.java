// Stand-in for Apothic Attributes' objects: the tag of attributes whose base value is dynamic.
package dev.shadowsoffire.apothic_attributes.api;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ALObjects {
    private ALObjects() {
    }

    public static final class Tags {
        public static final TagKey<Attribute> DYNAMIC_BASE_ATTRIBUTES =
            TagKey.create(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("apothic_attributes", "dynamic_base_attributes"));

        private Tags() {
        }
    }
}
