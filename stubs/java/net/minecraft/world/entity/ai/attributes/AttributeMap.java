// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, one per registered attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    /** The instance of a registered attribute (created on first use), or null for an unregistered one. */
    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        Holder<Attribute> registered = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute.value());
        if (registered.unwrapKey().isEmpty()) return null;
        return instances.computeIfAbsent(registered, AttributeInstance::new);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance == null ? 0 : instance.getValue();
    }
}
