// Stand-in for Accessories' AccessoriesTags: the item tag of items fitting every slot type.
package io.wispforest.accessories.api.data;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class AccessoriesTags {
    public static final TagKey<Item> ANY_TAG = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("accessories", "any"));

    private AccessoriesTags() {
    }
}
