// Stand-in for Minecraft's GuiGraphics: records what a frame draws (texts, rectangles, blits, items, tooltips) for tests and the example.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** A string drawn at (x, y) in GUI pixels after the pose, with its colour. */
    public record Text(String text, int x, int y, int color) {
    }

    /** A filled rectangle ("fill"), a 1 px frame ("outline") or the box an entity is drawn in ("entity"). */
    public record Rect(String kind, int x, int y, int width, int height, int color) {
    }

    /** A texture (or atlas sprite name) drawn into the rectangle. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }

    /** An item stack drawn at (x, y); the stack is a copy taken when drawn. */
    public record Item(ItemStack stack, int x, int y) {
    }

    /** A tooltip's lines at the mouse position. */
    public record Tooltip(List<String> lines, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Record> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public PoseStack pose() {
        return pose;
    }

    /** Everything drawn, in order. */
    public List<Record> drawn() {
        return drawn;
    }

    public List<Text> texts() {
        return only(Text.class);
    }

    public List<Rect> rects() {
        return only(Rect.class);
    }

    public List<Blit> blits() {
        return only(Blit.class);
    }

    public List<Item> items() {
        return only(Item.class);
    }

    public List<Tooltip> tooltips() {
        return only(Tooltip.class);
    }

    private <T> List<T> only(Class<T> type) {
        return drawn.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * The dropShadow flag is ignored and only one Text is recorded, whereas the game also draws a
     * darker copy offset by 1 px when it is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (visible(x, y, font.width(text), font.lineHeight)) {
            drawn.add(new Text(text, pose.transformX(x), pose.transformY(y), color));
        }
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        rect("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        rect("outline", x, y, width, height, color);
    }

    private void rect(String kind, int x, int y, int width, int height, int color) {
        if (visible(x, y, width, height)) {
            drawn.add(new Rect(kind, pose.transformX(x), pose.transformY(y), pose.scaleX(width), pose.scaleY(height), color));
        }
    }

    /** Stand-in: the box an entity model is drawn in. */
    public void renderEntityBox(int x1, int y1, int x2, int y2) {
        rect("entity", x1, y1, x2 - x1, y2 - y1, 0);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        if (visible(x, y, width, height)) {
            drawn.add(new Blit(texture, pose.transformX(x), pose.transformY(y), pose.scaleX(width), pose.scaleY(height)));
        }
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        blit(sprite.name(), x, y, width, height, 0, 0, width, height, width, height);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && visible(x, y, 16, 16)) {
            drawn.add(new Item(stack.copy(), pose.transformX(x), pose.transformY(y)));
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltip(List.of(text.getString()), mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is recorded, whereas the game's item tooltip also lists the stack's
        // other tooltip lines.
        renderTooltip(font, stack.getHoverName(), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        tooltip(lines.stream().map(Font::plain).toList(), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
        tooltip(lines.stream().map(FormattedText::getString).toList(), mouseX, mouseY);
    }

    public void renderTooltipInternal(Font font, List<ClientTooltipComponent> components, int mouseX, int mouseY,
                                      ClientTooltipPositioner positioner) {
        tooltip(components.stream().flatMap(c -> c.lines().stream()).map(Font::plain).toList(), mouseX, mouseY);
    }

    private void tooltip(List<String> lines, int mouseX, int mouseY) {
        if (!lines.isEmpty()) {
            drawn.add(new Tooltip(lines, pose.transformX(mouseX), pose.transformY(mouseY)));
        }
    }

    /** Drawing outside the scissor rectangle is dropped, as the real clip would hide it. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {pose.transformX(x1), pose.transformY(y1), pose.transformX(x2), pose.transformY(y2)});
    }

    public void disableScissor() {
        scissors.pop();
    }

    private boolean visible(int x, int y, int width, int height) {
        // Only the innermost scissor is checked, whereas the game intersects each pushed rectangle
        // with the one beneath it.
        int[] clip = scissors.peek();
        if (clip == null) {
            return true;
        }
        int left = pose.transformX(x);
        int top = pose.transformY(y);
        // A draw that overlaps the clip at all is recorded whole, and one outside it is dropped
        // whole, whereas the game clips at pixel edges.
        return left < clip[2] && left + pose.scaleX(width) > clip[0] && top < clip[3] && top + pose.scaleY(height) > clip[1];
    }
}
