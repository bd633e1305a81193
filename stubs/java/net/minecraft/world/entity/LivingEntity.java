// Stand-in for Minecraft's LivingEntity: level, id, health, equipment, effects and attributes with worn, held and effect modifiers applied.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity {
    private final Level level;
    private final UUID uuid;
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    // Undoes the equipment and effect modifiers applied at the last refresh.
    private final List<Runnable> applied = new ArrayList<>();
    private float health = 20.0F;

    protected LivingEntity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public abstract EntityType<?> getType();

    public abstract ItemStack getItemBySlot(EquipmentSlot slot);

    /** The slot an item is worn in: its own equipment slot, else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        EquipmentSlot slot = stack.getItem().getEquipmentSlot();
        return slot != null ? slot : EquipmentSlot.MAINHAND;
    }

    public void setHealth(float health) {
        // Stored as given here; Minecraft clamps health to between 0 and the maximum health.
        this.health = health;
    }

    public boolean isAlive() {
        return health > 0;
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1, 1);
    }

    /**
     * Plays nothing here; Minecraft plays the sound at the entity's position unless the entity is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    public AttributeMap getAttributes() {
        // Modifiers are rebuilt on every read here; Minecraft changes them only when equipment or
        // effects change.
        refreshModifiers();
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return getAttributes().getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttributes().getValue(attribute);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any instance of the same effect; Minecraft updates the existing instance from
        // the new one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    /** One game tick: effects count down and run out. */
    public void tick() {
        effects.values().removeIf(effect -> !effect.tick());
    }

    // Puts the modifiers of the items in their slots and of the active effects onto the attributes.
    private void refreshModifiers() {
        applied.forEach(Runnable::run);
        applied.clear();
        BiConsumer<Holder<Attribute>, AttributeModifier> apply = (attribute, modifier) -> {
            AttributeInstance instance = attributes.getInstance(attribute);
            if (instance != null) {
                instance.addTransientModifier(modifier);
                applied.add(() -> instance.removeModifier(modifier.id()));
            }
        };
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            getItemBySlot(slot).forEachModifier(slot, apply);
        }
        for (MobEffectInstance effect : effects.values()) {
            effect.getEffect().value().createModifiers(effect.getAmplifier(), apply);
        }
    }
}
