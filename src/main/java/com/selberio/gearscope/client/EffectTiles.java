package com.selberio.gearscope.client;

import com.selberio.gearscope.core.GearscopeLayout;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Status effect tiles in a grid above the frame, drawn with the slot texture;
 * the grid grows upward from the frame top, with rows centered on the frame.
 */
final class EffectTiles {
    private static final int SLICE = 2;

    private final GearscopeLayout layout;

    EffectTiles(GearscopeLayout layout) {
        this.layout = layout;
    }

    // The grid: tiles per row, rows needed, and whether a set of effects fits
    // between the screen top and the frame top.

    private int perRow(int width) {
        // n tiles fit when n*w + (n-1)*gap <= width, i.e. n <= (width+gap)/(w+gap); width 100,
        // tile 22, gap 2 gives 102/24 = 4. Never below 1, so rows() never divides by zero.
        return Math.max(1, (width + layout.effectTileGap) / (layout.effectTileWidth + layout.effectTileGap));
    }

    private int rows(int count, int width) {
        // Ceiling division: 9 effects at 4 per row need 3 rows.
        return (count + perRow(width) - 1) / perRow(width);
    }

    boolean fits(int count, int width, int frameTop) {
        // With no rows the span below would come out as minus one gap.
        if (count == 0) {
            return true;
        }
        int rows = rows(count, width);
        int span = rows * layout.effectTileHeight + (rows - 1) * layout.effectTileGap;
        // Fits when the top row still starts at or below the screen top (y >= 0).
        return layout.effectFrameGap + span <= frameTop;
    }

    /** The absolute screen rects of all tiles, bottom-up rows, rows centered
     * horizontally within the frame width. */
    List<Rect2i> tileRects(int count, int frameLeft, int frameTop, int frameSize) {
        List<Rect2i> rects = new ArrayList<>(count);
        int gridLeft = frameLeft;
        int perRow = perRow(frameSize);
        int width = layout.effectTileWidth;
        int height = layout.effectTileHeight;
        int gap = layout.effectTileGap;
        for (int i = 0; i < count; i++) {
            int row = i / perRow;
            // The last row may be partial; it is centered on its own width.
            int rowCount = Math.min(perRow, count - row * perRow);
            int rowWidth = rowCount * width + (rowCount - 1) * gap;
            // E.g. frame 100, 3 tiles of 22 with gap 2: row width 70, so the row starts 15px in.
            int x = gridLeft + (frameSize - rowWidth) / 2 + (i % perRow) * (width + gap);
            // Row 0 sits effectFrameGap above the frame top; each further row moves up by height
            // plus gap.
            int y = frameTop - layout.effectFrameGap - height - row * (height + gap);
            rects.add(new Rect2i(x, y, width, height));
        }
        return rects;
    }

    /** One rect per grid row, spanning from the row's first tile to its last
     * ([tileRects]). */
    List<Rect2i> rowAreas(int count, int frameLeft, int frameTop, int frameSize) {
        List<Rect2i> tiles = tileRects(count, frameLeft, frameTop, frameSize);
        List<Rect2i> rows = new ArrayList<>();
        int perRow = perRow(frameSize);
        for (int start = 0; start < tiles.size(); start += perRow) {
            Rect2i first = tiles.get(start);
            // Clamped so a partial last row ends at its last real tile.
            Rect2i last = tiles.get(Math.min(tiles.size(), start + perRow) - 1);
            // All tiles in a row share y and height, so the first tile supplies both.
            rows.add(new Rect2i(first.getX(), first.getY(),
                    last.getX() + last.getWidth() - first.getX(), first.getHeight()));
        }
        return rows;
    }

    /**
     * tiles must be index-aligned with effects and have at least as many entries.
     */
    void render(GuiGraphics guiGraphics, Font font, List<MobEffectInstance> effects, List<Rect2i> tiles) {
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance effect = effects.get(i);
            Rect2i primary = tiles.get(i);
            int tileLeft = primary.getX();
            int tileTop = primary.getY();
            int tileWidth = primary.getWidth();
            int tileHeight = primary.getHeight();

            // Slot frame, outlined for ambient effects.
            drawFrame(guiGraphics, tileLeft, tileTop, tileWidth, tileHeight);
            if (effect.isAmbient()) {
                guiGraphics.renderOutline(tileLeft, tileTop, tileWidth, tileHeight, GearscopeStyle.EFFECT_AMBIENT);
            }

            // Icon: centered horizontally, 2px below the tile top.
            int iconSize = layout.effectTileIconSize;
            int iconLeft = tileLeft + (tileWidth - iconSize) / 2;
            int iconTop = tileTop + 2;
            ActiveEffects.drawIcon(guiGraphics, effect, iconLeft, iconTop, iconSize);

            // Texts above the icon: level top-right, duration bottom-centered.
            guiGraphics.pose().pushPose();
            // Lifts the text above the icon drawn just before.
            guiGraphics.pose().translate(0, 0, 200.0F);
            Component level = ActiveEffects.level(effect);
            if (level != null) {
                int tileRight = tileLeft + tileWidth;
                guiGraphics.pose().pushPose();
                // At half scale the text is font.width * 0.5 wide; its right edge ends 2px inside
                // the tile.
                guiGraphics.pose().translate(tileRight - 2 - font.width(level) * 0.5F, tileTop + 2, 0.0F);
                guiGraphics.pose().scale(0.5F, 0.5F, 1.0F);
                guiGraphics.drawString(font, level, 0, 0, GearscopeStyle.EFFECT_TILE_NEUTRAL, true);
                guiGraphics.pose().popPose();
            }
            Component duration = ActiveEffects.duration(effect);
            // Colors in the order beneficial, harmful, neutral.
            int durationColor = ActiveEffects.categoryColor(effect,
                    GearscopeStyle.EFFECT_TILE_BENEFICIAL, GearscopeStyle.EFFECT_TILE_HARMFUL, GearscopeStyle.EFFECT_TILE_NEUTRAL);
            // The duration is scaled down when it is wider than the tile.
            int durationWidth = font.width(duration);
            // Leaves a 3px margin; max(1, ...) avoids dividing by zero on empty text. Tile 24 and
            // text 30 give a scale of 0.7.
            float durationScale = Math.min(1.0F, (tileWidth - 3) / (float) Math.max(1, durationWidth));
            guiGraphics.pose().pushPose();
            // The scaled 8px glyph height ends 2px above the tile bottom.
            guiGraphics.pose().translate(tileLeft + (tileWidth - durationWidth * durationScale) / 2.0F,
                    tileTop + tileHeight - 2 - 8.0F * durationScale, 0.0F);
            guiGraphics.pose().scale(durationScale, durationScale, 1.0F);
            guiGraphics.drawString(font, duration, 0, 0, durationColor, true);
            guiGraphics.pose().popPose();
            // Pops the z lift pushed before the texts.
            guiGraphics.pose().popPose();
        }
    }

    /** The tile under the mouse, if any. */
    @Nullable
    static MobEffectInstance effectAt(List<MobEffectInstance> effects, List<Rect2i> tiles,
            double mouseX, double mouseY) {
        // Bounded by both lists, so unequal sizes cannot throw.
        for (int i = 0; i < tiles.size() && i < effects.size(); i++) {
            // floor rather than a cast, so negative fractions round down instead of toward zero.
            if (tiles.get(i).contains((int) Math.floor(mouseX), (int) Math.floor(mouseY))) {
                return effects.get(i);
            }
        }
        return null;
    }

    /** The slot texture stretched to the tile as a nine-slice with 2px edges. */
    private static void drawFrame(GuiGraphics guiGraphics, int left, int top, int width, int height) {
        // Center span of the 18px texture after the two 2px edges.
        int textureSize = 14;
        // Blend for the texture's transparency, disabled again at the end so later draws are
        // unaffected.
        RenderSystem.enableBlend();
        int[] dstX = {left, left + SLICE, left + width - SLICE};
        int[] dstW = {SLICE, width - 2 * SLICE, SLICE};
        int[] dstY = {top, top + SLICE, top + height - SLICE};
        int[] dstH = {SLICE, height - 2 * SLICE, SLICE};
        // Used for both u and v since the texture is square.
        int[] srcU = {0, SLICE, GearscopeStyle.SLOT_TEXTURE_SIZE - SLICE};
        int[] srcW = {SLICE, textureSize, SLICE};
        // Nine pieces; corners keep 2x2, edges and center stretch the 14px middle to the tile size
        // minus 4.
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < 3; i++) {
                guiGraphics.blit(GearscopeStyle.SLOT, dstX[i], dstY[j],
                        dstW[i], dstH[j], srcU[i], srcU[j], srcW[i], srcW[j],
                        GearscopeStyle.SLOT_TEXTURE_SIZE, GearscopeStyle.SLOT_TEXTURE_SIZE);
            }
        }
        RenderSystem.disableBlend();
    }
}
