package com.selberio.gearscope.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;

/**
 * Shared status-effect helpers: the visible effects, their names, levels,
 * durations, tooltips, icons and category colors.
 */
public final class ActiveEffects {
    // Widest a tooltip line may get before wrapping.
    private static final int TOOLTIP_WIDTH = 200;

    private ActiveEffects() {
    }

    /** The effects to display, filtered by ClientHooks.shouldRenderEffect and
     * sorted by their natural order. */
    public static List<MobEffectInstance> visible(Player player) {
        List<MobEffectInstance> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (ClientHooks.shouldRenderEffect(effect)) {
                effects.add(effect);
            }
        }
        // A null comparator sorts by MobEffectInstance's natural ordering.
        effects.sort(null);
        return effects;
    }

    /** The effect name including its level. */
    public static Component name(MobEffectInstance effect) {
        // Copied so appending the level never alters the effect's shared display name.
        MutableComponent name = effect.getEffect().value().getDisplayName().copy();
        Component level = level(effect);
        return level == null ? name : name.append(CommonComponents.SPACE).append(level);
    }

    /** The "II" style level component ("enchantment.level.N") for levels II
     * to X, or null for any other level. */
    public static Component level(MobEffectInstance effect) {
        int level = effect.getAmplifier();
        return level < 1 || level > 9
                ? null
                : Component.translatable("enchantment.level." + (level + 1));
    }

    /** The remaining duration, formatted via MobEffectUtil. */
    public static Component duration(MobEffectInstance effect) {
        // Outside a world there is no tick rate manager, so the default 20 ticks per second is
        // used.
        float ticksPerSecond = Minecraft.getInstance().level != null
                ? Minecraft.getInstance().level.tickRateManager().tickrate()
                : 20.0F;
        // A scale of 1.0 formats the duration unscaled.
        return MobEffectUtil.formatDuration(effect, 1.0F, ticksPerSecond);
    }

    /** The effect's icon in a size x size box at (x, y). Uses the effect's
     * IClientMobEffectExtensions.renderGuiIcon when it handles the icon,
     * otherwise draws the mob effect atlas sprite scaled to fit. */
    public static void drawIcon(GuiGraphics guiGraphics, MobEffectInstance effect, int x, int y, int size) {
        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0.0F);
        // The icon is drawn at 18x18 and scaled down to the requested size.
        float scale = size / 18.0F;
        pose.scale(scale, scale, 1.0F);
        IClientMobEffectExtensions extensions = IClientMobEffectExtensions.of(effect);
        // True means the extension drew the icon itself and the atlas sprite is skipped.
        if (!extensions.renderGuiIcon(effect, mc.gui, guiGraphics, -3, -3, 0, 1.0F)) {
            TextureAtlasSprite sprite = mc.getMobEffectTextures().get(effect.getEffect());
            guiGraphics.blit(0, 0, 0, 18, 18, sprite);
        }
        // Restores the pose so the translation and scale do not leak into later drawing.
        pose.popPose();
    }

    /** A complete tooltip: name and level, remaining duration and, when a
     * translation exists, the effect description ("<descriptionId>.desc"). */
    public static List<FormattedCharSequence> tooltip(MobEffectInstance effect, Font font) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        lines.add(name(effect).getVisualOrderText());
        // Copied before styling so the gray style stays on this line only.
        lines.add(duration(effect).copy().withStyle(ChatFormatting.GRAY).getVisualOrderText());
        String descriptionKey = effect.getEffect().value().getDescriptionId() + ".desc";
        if (I18n.exists(descriptionKey)) {
            // The description wraps at TOOLTIP_WIDTH into as many lines as it needs.
            for (FormattedCharSequence descriptionLine : font.split(
                    Component.translatable(descriptionKey).withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC),
                    TOOLTIP_WIDTH)) {
                lines.add(descriptionLine);
            }
        }
        return lines;
    }

    /** The given color for the effect's category. */
    public static int categoryColor(MobEffectInstance effect, int beneficial, int harmful, int neutral) {
        // Covers all three categories, so no default branch is needed.
        return switch (effect.getEffect().value().getCategory()) {
            case BENEFICIAL -> beneficial;
            case HARMFUL -> harmful;
            case NEUTRAL -> neutral;
        };
    }

}
