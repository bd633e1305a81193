// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and flags, ordered for display.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfiniteDuration() {
        return duration == INFINITE_DURATION;
    }

    /** Counts the duration down by one tick; false once it has run out. */
    public boolean tick() {
        // Only counts down here; Minecraft's tick also applies the effect itself, such as poison
        // damage.
        if (!isInfiniteDuration() && duration > 0) duration--;
        return isInfiniteDuration() || duration > 0;
    }

    /** Non-ambient before ambient, then the longer remaining time first, then by effect colour. */
    @Override
    public int compareTo(MobEffectInstance other) {
        // Minecraft puts finite effects before infinite ones and shorter remaining time first;
        // here infinite and longer ones come first.
        if (ambient != other.ambient) return ambient ? 1 : -1;
        long mine = isInfiniteDuration() ? Long.MAX_VALUE : duration;
        long theirs = other.isInfiniteDuration() ? Long.MAX_VALUE : other.duration;
        if (mine != theirs) return Long.compare(theirs, mine);
        return Integer.compare(effect.value().getColor(), other.effect.value().getColor());
    }
}
