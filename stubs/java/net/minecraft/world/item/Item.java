// Stand-in for Minecraft's Item: max stack size, the equipment slot it is worn in and the attribute modifiers it gives there.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item {
    private final int maxStackSize;
    @Nullable
    private final EquipmentSlot equipmentSlot;
    final List<Properties.Modifier> modifiers;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.equipmentSlot = properties.equipmentSlot;
        this.modifiers = List.copyOf(properties.modifiers);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The slot this item is worn in (armor, shield), or null for items held in the main hand. */
    @Nullable
    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        record Modifier(Holder<Attribute> attribute, AttributeModifier modifier) {
        }

        private int maxStackSize = 64;
        @Nullable
        private EquipmentSlot equipmentSlot;
        private final List<Modifier> modifiers = new ArrayList<>();

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** Worn in this slot; also makes it stack to 1. */
        public Properties equipment(EquipmentSlot slot) {
            this.equipmentSlot = slot;
            return stacksTo(1);
        }

        /** A modifier the item gives while in its equipment slot (the main hand when it has none). */
        public Properties attribute(Holder<Attribute> attribute, AttributeModifier modifier) {
            modifiers.add(new Modifier(attribute, modifier));
            return this;
        }
    }
}
