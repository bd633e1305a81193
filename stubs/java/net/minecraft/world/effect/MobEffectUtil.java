// Stand-in for Minecraft's MobEffectUtil: an effect's remaining time as m:ss (or h:mm:ss).
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    public static Component formatDuration(MobEffectInstance effect, float scale, float ticksPerSecond) {
        if (effect.isInfiniteDuration()) return Component.translatable("effect.duration.infinite");
        int seconds = (int) Math.floor(Math.floor(effect.getDuration() * scale) / ticksPerSecond);
        int hours = seconds / 3600;
        // Minecraft pads each field to two digits (00:45); this stub writes 0:45.
        String text = hours > 0
                ? String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
        return Component.literal(text);
    }
}
