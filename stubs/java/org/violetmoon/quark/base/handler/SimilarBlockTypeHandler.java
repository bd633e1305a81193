// Stand-in for Quark's SimilarBlockTypeHandler: recognises shulker box items (any colour).
package org.violetmoon.quark.base.handler;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class SimilarBlockTypeHandler {
    private SimilarBlockTypeHandler() {
    }

    public static boolean isShulkerBox(ItemStack stack) {
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("shulker_box");
    }
}
