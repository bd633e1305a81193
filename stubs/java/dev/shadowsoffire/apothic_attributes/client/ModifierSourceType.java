// Stand-in for Apothic Attributes' modifier source types: equipment and mob effects, in priority order.
package dev.shadowsoffire.apothic_attributes.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public abstract class ModifierSourceType<T> {
    private static final List<ModifierSourceType<?>> TYPES = new ArrayList<>();

    public static final ModifierSourceType<ItemStack> EQUIPMENT = register(new ModifierSourceType<>(0) {
        @Override
        public void extract(LivingEntity entity, BiConsumer<AttributeModifier, ModifierSource<?>> map) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = entity.getItemBySlot(slot);
                if (stack.isEmpty()) continue;
                ModifierSource<ItemStack> source = new ModifierSource<>(this, stack, slot.ordinal());
                stack.forEachModifier(slot, (attribute, modifier) -> map.accept(modifier, source));
            }
        }
    });

    public static final ModifierSourceType<MobEffectInstance> MOB_EFFECT = register(new ModifierSourceType<>(100) {
        @Override
        public void extract(LivingEntity entity, BiConsumer<AttributeModifier, ModifierSource<?>> map) {
            int order = 0;
            for (MobEffectInstance effect : entity.getActiveEffects()) {
                ModifierSource<MobEffectInstance> source = new ModifierSource<>(this, effect, order++);
                effect.getEffect().value().createModifiers(effect.getAmplifier(), (attribute, modifier) -> map.accept(modifier, source));
            }
        }
    });

    private final int priority;

    protected ModifierSourceType(int priority) {
        this.priority = priority;
    }

    /** Reports each modifier the entity gets from this kind of source, with its source. */
    public abstract void extract(LivingEntity entity, BiConsumer<AttributeModifier, ModifierSource<?>> map);

    /** Lower priorities sort first. */
    public int getPriority() {
        return priority;
    }

    private static <T extends ModifierSourceType<?>> T register(T type) {
        TYPES.add(type);
        TYPES.sort(Comparator.comparingInt(ModifierSourceType::getPriority));
        return type;
    }

    public static Collection<ModifierSourceType<?>> getTypes() {
        return List.copyOf(TYPES);
    }

    /** Orders modifiers by their sources; modifiers without a source come last. */
    public static Comparator<AttributeModifier> compareBySource(Map<ResourceLocation, ModifierSource<?>> sources) {
        return Comparator.comparing(modifier -> sources.get(modifier.id()), Comparator.nullsLast(Comparator.naturalOrder()));
    }
}
