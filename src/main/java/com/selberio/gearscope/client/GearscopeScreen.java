/*
 * Builds the client-side container screen for a GearscopeMenu: the panel background, the player
 * model, the slot frames, an attribute panel, effect badges and the accessory widgets, all
 * positioned from one GearscopeLayout. The constructor groups non-cosmetic tab slots into tabs and
 * counts them, attaches visibility suppliers to toggleable slots, and sends the server a
 * quick-move order. Each later visibility check reads static GearscopeClientState (cosmetic mode,
 * selected tab, tab scroll, per-tab page), and the click and scroll handlers change that same
 * state. So changing the mode, tab or page hides or shows slots without rebuilding anything. Mouse
 * input is offered in turn to render toggles, mod buttons, widgets, the attribute panel and then
 * the vanilla container.
 */
package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;
import com.selberio.gearscope.client.attributes.AttributeListPanel;
import com.selberio.gearscope.core.AccessoryPlacement;
import com.selberio.gearscope.core.GearscopeLayout;
import com.selberio.gearscope.core.GearscopeServices;
import com.selberio.gearscope.core.RenderToggleSlot;
import com.selberio.gearscope.core.ToggleableSlot;
import com.selberio.gearscope.menu.GearscopeMenu;
import com.selberio.gearscope.network.AccessoryQuickMoveOrderPayload;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

import yalter.mousetweaks.api.MouseTweaksDisableWheelTweak;

/**
 * Gearscope inventory screen: vanilla inventory plus the accessory grid, the
 * place strip and the tab sidebar, all taken from {@link GearscopeLayout}.
 */
@MouseTweaksDisableWheelTweak
public class GearscopeScreen extends AbstractContainerScreen<GearscopeMenu> {
    /**
     * Texture for the icon drawn one pixel inside the cosmetic-mode button's outline.
     */
    private static final ResourceLocation COSMETIC_ICON =
            ResourceLocation.fromNamespaceAndPath("accessories", "textures/gui/theme/cosmetic_rainbow_icon.png");
    /**
     * Fallback tab icon, used for the unsorted tab and for any group whose icon is missing or
     * absent from the resource manager.
     */
    private static final ResourceLocation TAB_UNKNOWN_ICON = Gearscope.id("textures/gui/tab_unknown.png");

    /**
     * Texture holding four stacked 64-pixel frames of the render toggle, chosen by shown/hidden
     * and hovered.
     */
    private static final ResourceLocation RENDER_TOGGLE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("accessories", "textures/gui/theme/light/button_toggle_rounded.png");
    /**
     * Edge length in pixels of the square render toggle.
     */
    private static final int RENDER_TOGGLE_SIZE = 5;
    /**
     * Offsets of the toggle from the slot's top-left corner; they put it at the slot's top-right,
     * partly above the slot.
     */
    private static final int RENDER_TOGGLE_OFFSET_X = 13;
    private static final int RENDER_TOGGLE_OFFSET_Y = -2;
    /**
     * Depth the toggle layer is pushed to, so it draws above the slot contents rendered earlier.
     */
    private static final float RENDER_TOGGLE_Z = 210f;

    /**
     * Direction for the hand-drawn triangle arrows used for tab scrolling and paging.
     */
    private enum Arrow { UP, DOWN, LEFT, RIGHT }

    /**
     * Captured once when the screen is built; every position in this class is read from it.
     */
    private final GearscopeLayout layout = GearscopeLayout.current();
    /**
     * Tab keys in the order they first appear among the menu's accessory entries; this order
     * drives both the sidebar and the quick-move priority.
     */
    private final List<String> tabs = new ArrayList<>();
    /**
     * Number of non-cosmetic slots per tab; also serves as the set of known tabs for currentTab.
     */
    private final Map<String, Integer> tabSlotCounts = new HashMap<>();
    /**
     * Per-screen cache of resolved tab icon textures, filled lazily by tabIconTexture.
     */
    private final Map<String, ResourceLocation> tabIcons = new HashMap<>();
    /**
     * False when the menu has no accessory entries; the cosmetic button, tabs, toggles and widget
     * clicks are then skipped.
     */
    private final boolean hasAccessories;
    private final AttributeListPanel attributePanel;
    private final EffectTiles effectTiles;
    /**
     * Last mouse position seen in render, used by renderBg on the next frame to turn the player
     * model.
     */
    private float xMouse;
    private float yMouse;
    /**
     * Set when a left click hits a render toggle, so the drag and release of that click never
     * reach the container; cleared on release.
     */
    private boolean swallowUntilRelease;
    /**
     * Set by onClose, so removed can tell a player close from one caused by something else.
     */
    private boolean closedByPlayer;

    public GearscopeScreen(GearscopeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.attributePanel = new AttributeListPanel(this.layout);
        this.effectTiles = new EffectTiles(this.layout);
        // The screen's image size comes from the layout rather than vanilla defaults, so
        // leftPos/topPos centre the whole Gearscope panel.
        this.imageWidth = this.layout.screenWidth;
        this.imageHeight = this.layout.screenHeight;
        this.hasAccessories = !menu.accessoryEntries().isEmpty();

        // Resolve the tab set and per-tab slot counts once, so page counts
        // and positions are a pure function of them.
        for (GearscopeMenu.AccessoryEntry entry : menu.accessoryEntries()) {
            AccessoryPlacement placement = entry.placement();
            // Normal slots that land in a tab get a tab button. Cosmetic ones
            // are left out of the tab list.
            if (!entry.meta().cosmetic() && placement.isInTab()) {
                // List the tab once, no matter how many slots it holds.
                if (!tabSlotCounts.containsKey(placement.tab())) {
                    // Insertion order matters: tabs keeps the order of first appearance, which
                    // sets the sidebar order.
                    tabs.add(placement.tab());
                }
                // Counts every slot of the tab, including the first; a tab with three slots ends
                // at 3.
                tabSlotCounts.merge(placement.tab(), 1, Integer::sum);
            }
            // Each accessory slot asks on demand whether it is currently visible.
            if (entry.slot() instanceof ToggleableSlot toggleable) {
                // The supplier is evaluated later, on every check, so it always reflects the
                // current mode, tab and page rather than the state at construction.
                toggleable.gearscope$setVisibility(() -> isAccessoryVisible(entry));
            }
        }

        // Armour visibility is only wired when cosmetic armour slots exist; otherwise the base
        // armour slots keep whatever visibility they already have.
        if (!this.menu.cosmeticArmorSlots().isEmpty()) {
            // Only one of the armour sets, base or cosmetic, is shown at a time,
            // depending on the cosmetic mode.
            for (Slot slot : this.menu.armorSlots()) {
                if (slot instanceof ToggleableSlot toggleable) {
                    // Without any accessories cosmetic mode is ignored, so the base armour stays
                    // visible even if the shared flag is set.
                    toggleable.gearscope$setVisibility(() -> !(this.hasAccessories && GearscopeClientState.cosmeticMode));
                }
            }
            for (Slot slot : this.menu.cosmeticArmorSlots()) {
                if (slot instanceof ToggleableSlot toggleable) {
                    toggleable.gearscope$setVisibility(() -> this.hasAccessories && GearscopeClientState.cosmeticMode);
                }
            }
        }

        // The scroll is shared state and may come from a screen with more tabs; clamping keeps it
        // within 0..maxTabScroll for this tab set, e.g. 7 tabs with 5 visible gives 0..2.
        GearscopeClientState.tabScroll =
                Mth.clamp(GearscopeClientState.tabScroll, 0, maxTabScroll());
        // Sent once per screen, after the tab list is complete, since quickMovePriority uses each
        // tab's index in it.
        sendAccessoryQuickMoveOrder();
    }

    @Override
    protected void init() {
        // Called before the scaled window size is read, so width and height, and thus the centring
        // done in super.init, use whatever scale it sets.
        GuiScaleOverride.apply(this.minecraft, this.imageWidth, this.imageHeight);
        this.width = this.minecraft.getWindow().getGuiScaledWidth();
        this.height = this.minecraft.getWindow().getGuiScaledHeight();
        super.init();
    }

    @Override
    public void removed() {
        super.removed();
        // Undoes the scale change made in init whenever the screen goes away, however it was
        // closed.
        GuiScaleOverride.restore(this.minecraft);
        // Closed by something other than the player. A Gearscope menu opened in its place is no close.
        if (!this.closedByPlayer
                && !(this.minecraft.player != null && this.minecraft.player.containerMenu instanceof GearscopeMenu)) {
            // Only reached when the player did not close the screen and the player's open menu is
            // not another GearscopeMenu.
            GearscopeReturn.gearscopeClosedBySomethingElse();
        }
    }

    @Override
    public void onClose() {
        // Marks that the player closed the Gearscope.
        this.closedByPlayer = true;
        super.onClose();
    }

    /**
     * Lets callers such as the mod buttons, which receive this screen, read the same layout.
     */
    public GearscopeLayout layout() {
        return this.layout;
    }

    /**
     * Visibility rule for accessory slots: the slot's cosmetic flag must match the current mode,
     * then placed slots show, tab slots show only on their tab and page, and anything else stays
     * hidden.
     */
    private boolean isAccessoryVisible(GearscopeMenu.AccessoryEntry entry) {
        if (entry.meta().cosmetic() != GearscopeClientState.cosmeticMode) {
            return false;
        }
        AccessoryPlacement placement = entry.placement();
        // Placed slots are always visible.
        if (placement.isPlaced()) {
            return true;
        }
        if (placement.isInTab()) {
            // A tab is shown on its own, one at a time, so a slot is only
            // visible if it belongs to the active tab and sits on the page
            // that is currently shown.
            return placement.tab().equals(currentTab())
                    && placement.tabPosition() / layout.tabSlotsPerPage == currentPage(placement.tab());
        }
        return false;
    }

    @Nullable
    private String currentTab() {
        String selected = GearscopeClientState.selectedTab;
        if (selected != null && tabSlotCounts.containsKey(selected)) {
            return selected;
        }
        return tabs.isEmpty() ? null : tabs.get(0);
    }

    /**
     * How many pages a tab needs for its slots; always at least one.
     */
    private int pageCount(String tab) {
        int count = tabSlotCounts.getOrDefault(tab, 0);
        // Rounds up, with at least one page even for an unknown or empty tab, e.g. 17 slots at 8
        // per page gives 3 pages and 0 slots gives 1.
        return Math.max(1, Mth.positiveCeilDiv(count, layout.tabSlotsPerPage));
    }

    /**
     * Reads the stored page for the tab (0 if never set) and clamps it into 0..pageCount-1, so a
     * stale page from a larger tab set can't point past the end.
     */
    private int currentPage(String tab) {
        return Mth.clamp(GearscopeClientState.TAB_PAGES.getOrDefault(tab, 0), 0,
                pageCount(tab) - 1);
    }

    /**
     * Largest first-visible tab index; 0 when all tabs fit.
     */
    private int maxTabScroll() {
        return Math.max(0, tabs.size() - layout.tabsVisible);
    }

    /**
     * Hands the server the order in which shift-clicked items should sort
     * themselves into the accessory slots: the fixed slots first, then the
     * tabs in the order they are listed. Cosmetic slots are never part of a
     * quick move.
     */
    private void sendAccessoryQuickMoveOrder() {
        // Cosmetic entries are dropped, then the rest are sorted by quickMovePriority and mapped
        // to their menu slot indexes.
        int[] order = this.menu.accessoryEntries().stream()
                .filter(entry -> !entry.meta().cosmetic())
                .sorted(Comparator.comparingLong(this::quickMovePriority))
                .mapToInt(entry -> entry.slot().index)
                .toArray();
        // Nothing is stored or sent when there are no normal accessory slots.
        if (order.length == 0) {
            return;
        }
        // Stored locally as well as sent, so the client menu and the server use the same order.
        this.menu.setAccessoryQuickMoveOrder(order);
        PacketDistributor.sendToServer(new AccessoryQuickMoveOrderPayload(this.menu.containerId, order));
    }

    /**
     * Sort key: placed slots by their place order, then tab slots by tab and
     * position within the tab, everything else last.
     */
    private long quickMovePriority(GearscopeMenu.AccessoryEntry entry) {
        AccessoryPlacement placement = entry.placement();
        if (placement.isPlaced()) {
            // A placed slot's key is the index of its place in the layout's place list, so placed
            // slots sort in layout order.
            return this.layout.places.indexOf(this.layout.place(placement.place()));
        }
        if (placement.isInTab()) {
            // Tab slots start at one million, with 100,000 per tab index plus the position; e.g.
            // the third tab (index 2), position 5, gives 1,200,005, after every placed slot.
            return 1_000_000L + this.tabs.indexOf(placement.tab()) * 100_000L + placement.tabPosition();
        }
        // Slots neither placed nor in a tab sort last.
        return Long.MAX_VALUE;
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The render toggles are drawn in the foreground, above the slots.
        if (this.hasAccessories) {
            // Called from renderLabels, so the coordinates here are panel-relative slot positions
            // rather than screen positions.
            this.renderRenderToggles(guiGraphics, mouseX, mouseY);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The panel's modes are refreshed every frame, so config changes and effect-mode demotion
        // take effect without reopening.
        this.attributePanel.setEffectMode(effectMode());
        this.attributePanel.setResistanceMode(GearscopeClientConfig.RESISTANCE_DISPLAY.get());
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Toggle and badge hovers are only looked up with an empty cursor, so a carried stack
        // always shows the normal tooltips.
        Slot toggleSlot =
                this.menu.getCarried().isEmpty() ? renderToggleAt(mouseX, mouseY) : null;
        // An effect badge has no slot and no widget, so it needs its own hit-test,
        // checked ahead of everything else below it.
        MobEffectInstance hoveredEffect = this.menu.getCarried().isEmpty()
                ? effectTileAt(mouseX, mouseY) : null;
        if (hoveredEffect != null) {
            guiGraphics.renderTooltip(this.font,
                    ActiveEffects.tooltip(hoveredEffect, this.font), mouseX, mouseY);
        } else if (toggleSlot != null) {
            // The tooltip names the action a click would take: hide when the accessory currently
            // renders on the character, show otherwise.
            boolean shown = ((RenderToggleSlot) toggleSlot).gearscope$rendersOnCharacter();
            guiGraphics.renderTooltip(this.font,
                    Component.translatable("accessories.display.toggle." + (shown ? "hide" : "show")), mouseX, mouseY);
        } else {
            // Slot and widget tooltips only draw when neither a badge nor a toggle is under the
            // cursor.
            this.renderTooltip(guiGraphics, mouseX, mouseY);
            this.renderWidgetTooltips(guiGraphics, mouseX, mouseY);
        }
        // The attribute panel tooltip only shows when no slot is hovered and
        // nothing is carried.
        if (this.hoveredSlot == null && this.menu.getCarried().isEmpty()) {
            this.attributePanel.renderTooltip(guiGraphics, this.leftPos, this.topPos, mouseX, mouseY);
        }
        // Stored after super.render, so renderBg, called inside super.render, sees the previous
        // frame's position.
        this.xMouse = mouseX;
        this.yMouse = mouseY;
    }

    @Override
    protected void containerTick() {
        // Ticks the attribute panel once per container tick.
        this.attributePanel.tick();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.leftPos;
        int top = this.topPos;

        // Turns on smooth filtering for the background, as it is stretched from its texture size
        // to the image size.
        this.minecraft.getTextureManager().getTexture(this.layout.backgroundTexture).setFilter(true, false);
        // Draws the whole background texture scaled into the imageWidth × imageHeight panel.
        guiGraphics.blit(this.layout.backgroundTexture, left, top, this.imageWidth, this.imageHeight, 0, 0,
                this.layout.backgroundTextureWidth, this.layout.backgroundTextureHeight,
                this.layout.backgroundTextureWidth, this.layout.backgroundTextureHeight);

        this.attributePanel.render(guiGraphics, left, top, mouseX, mouseY);

        renderCraftingArrow(guiGraphics);

        int boxX1 = left + this.layout.playerBoxX1();
        int boxY1 = top + this.layout.playerBoxY1();
        // The player model box is given in layout coordinates and offset by the panel origin; it
        // follows the stored mouse position.
        InventoryScreen.renderEntityInInventoryFollowsMouse(guiGraphics,
                boxX1, boxY1,
                boxX1 + this.layout.playerBoxWidth, boxY1 + this.layout.playerBoxHeight,
                this.layout.playerScale, this.layout.playerYOffset, xMouse, yMouse, this.minecraft.player);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Frames are drawn for every active slot, one pixel up and left of the item area, with the
        // cosmetic frame for slots that report being cosmetic.
        for (Slot slot : this.menu.slots) {
            if (slot.isActive()) {
                ResourceLocation frame = (slot instanceof ToggleableSlot toggleable && toggleable.gearscope$isCosmetic())
                        ? GearscopeStyle.SLOT_COSMETIC : GearscopeStyle.SLOT;
                guiGraphics.blit(frame,
                        left + slot.x - 1, top + slot.y - 1, 0, 0, GearscopeStyle.SLOT_TEXTURE_SIZE,
                        GearscopeStyle.SLOT_TEXTURE_SIZE, GearscopeStyle.SLOT_TEXTURE_SIZE, GearscopeStyle.SLOT_TEXTURE_SIZE);
            }
        }
        RenderSystem.disableBlend();

        // The cosmetic button and tabs only exist with accessories; mod buttons are drawn either
        // way.
        if (this.hasAccessories) {
            renderCosmeticButton(guiGraphics, mouseX, mouseY);
            renderTabs(guiGraphics, mouseX, mouseY);
        }
        renderModButtons(guiGraphics, mouseX, mouseY);

        // The effect badges are drawn after the background, so they sit on top of it.
        if (effectMode() == EffectDisplayMode.TOP) {
            // Only the visible effects are counted, and the same list drives both the tile
            // rectangles and their contents.
            List<MobEffectInstance> effects = ActiveEffects.visible(this.minecraft.player);
            this.effectTiles.render(guiGraphics, this.font, effects,
                    this.effectTiles.tileRects(effects.size(), left, top, this.imageWidth));
        }
    }

    /**
     * The configured mode, demoted to {@code SCROLL_TAB} whenever the effect
     * tiles don't fit above the panel.
     */
    private EffectDisplayMode effectMode() {
        // Rechecked on every call, so resizing or gaining effects can switch between top badges
        // and the scroll tab frame by frame.
        EffectDisplayMode mode = GearscopeClientConfig.EFFECT_DISPLAY.get();
        if (mode == EffectDisplayMode.TOP && this.minecraft.player != null
                && !this.effectTiles.fits(
                        ActiveEffects.visible(this.minecraft.player).size(),
                        this.imageWidth, this.topPos)) {
            return EffectDisplayMode.SCROLL_TAB;
        }
        return mode;
    }

    /**
     * The badge under the cursor, if any.
     */
    @Nullable
    private MobEffectInstance effectTileAt(double mouseX, double mouseY) {
        // No badges are hit-tested unless they are actually drawn on top.
        if (this.minecraft.player == null
                || effectMode() != EffectDisplayMode.TOP) {
            return null;
        }
        List<MobEffectInstance> effects =
                ActiveEffects.visible(this.minecraft.player);
        // Uses the same rectangles as the render pass, so the hit area matches what is drawn.
        return EffectTiles.effectAt(
                effects,
                this.effectTiles.tileRects(effects.size(), this.leftPos, this.topPos, this.imageWidth),
                mouseX, mouseY);
    }

    /**
     * The areas covered by effect badges; empty unless the badges are shown
     * on top of the panel.
     */
    public List<Rect2i> effectExclusionAreas() {
        // Also guards against a missing minecraft instance, since this public method may be called
        // before the screen is initialised.
        if (this.minecraft != null && this.minecraft.player != null
                && effectMode() == EffectDisplayMode.TOP) {
            return this.effectTiles.rowAreas(
                    ActiveEffects.visible(this.minecraft.player).size(),
                    this.leftPos, this.topPos, this.imageWidth);
        }
        return List.of();
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        // Vanilla treats a click outside the panel with a carried stack as a throw, so clicks on a
        // badge must be excluded here.
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, mouseButton)
                // An effect badge sits in the margin, so a click on it must not
                // count as a click outside of the container.
                && effectTileAt(mouseX, mouseY) == null;
    }

    /**
     * Draws the render toggle at the top-right corner of each active
     * accessory slot that has one.
     */
    private void renderRenderToggles(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Pushed and popped around the toggles so the depth shift does not leak into later label
        // drawing.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0, 0, RENDER_TOGGLE_Z);
        RenderSystem.enableBlend();
        for (GearscopeMenu.AccessoryEntry entry : this.menu.accessoryEntries()) {
            Slot slot = entry.slot();
            // Hidden slots are skipped, so toggles only appear on slots of the current mode, tab
            // and page.
            if (slot instanceof RenderToggleSlot toggle && slot.isActive()) {
                int x = slot.x + RENDER_TOGGLE_OFFSET_X;
                int y = slot.y + RENDER_TOGGLE_OFFSET_Y;
                boolean hovered = isOver(mouseX, mouseY, x, y, RENDER_TOGGLE_SIZE, RENDER_TOGGLE_SIZE);
                // Frame index: 0 shown, 1 shown and hovered, 2 hidden, 3 hidden and hovered; each
                // frame is 64 pixels tall, so hidden and hovered starts at v = 192.
                int state = (toggle.gearscope$rendersOnCharacter() ? 0 : 2) + (hovered ? 1 : 0);
                drawNinePatch(guiGraphics, RENDER_TOGGLE_TEXTURE, x, y, RENDER_TOGGLE_SIZE, RENDER_TOGGLE_SIZE, state * 64);
            }
        }
        RenderSystem.disableBlend();
        guiGraphics.pose().popPose();
    }

    /**
     * The slot whose render toggle the given position is over, if any.
     */
    @Nullable
    private Slot renderToggleAt(double mouseX, double mouseY) {
        // Checked first, so screens without accessories never report a toggle.
        if (!this.hasAccessories) {
            return null;
        }
        for (GearscopeMenu.AccessoryEntry entry : this.menu.accessoryEntries()) {
            Slot slot = entry.slot();
            // Same position and size as renderRenderToggles, so the hover and click areas match
            // the drawn toggle.
            if (slot instanceof RenderToggleSlot
                    && slot.isActive()
                    && isOver(mouseX, mouseY, slot.x + RENDER_TOGGLE_OFFSET_X, slot.y + RENDER_TOGGLE_OFFSET_Y,
                            RENDER_TOGGLE_SIZE, RENDER_TOGGLE_SIZE)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The render toggle texture is drawn with a nine-slice: its corners keep
     * their size while the middle stretches out the rest, and the four frame
     * states sit one below the other in the texture.
     */
    private static void drawNinePatch(GuiGraphics guiGraphics, ResourceLocation texture,
                                      int x, int y, int width, int height, int v) {
        // The texture is 64 wide and 256 tall (four 64-pixel frames), with 3-pixel corners.
        final int atlasSize = 256;
        final int frameSize = 64;
        final int corner = 3;
        int[] xs = ninePatchSpans(width);
        int[] ys = ninePatchSpans(height);
        // Source u for left corner, middle and right edge; the right piece is taken from the
        // frame's right end, e.g. 2 pixels wide starts at u = 62.
        int[] us = {0, corner, frameSize - xs[2]};
        // Source v positions mirror the u positions, offset into the chosen frame.
        int[] vs = {v, v + corner, v + frameSize - ys[2]};
        // The middle piece always samples the full 58-pixel centre and is stretched or shrunk to
        // the target span.
        int[] uSizes = {xs[0], frameSize - 2 * corner, xs[2]};
        int[] vSizes = {ys[0], frameSize - 2 * corner, ys[2]};
        int drawY = y;
        for (int row = 0; row < 3; row++) {
            int drawX = x;
            for (int col = 0; col < 3; col++) {
                // Zero-sized spans are skipped; at the toggle's 5-pixel size the middle column and
                // row are 0, so only the four corners are drawn.
                if (xs[col] > 0 && ys[row] > 0) {
                    guiGraphics.blit(texture, drawX, drawY, xs[col], ys[row],
                            us[col], vs[row], uSizes[col], vSizes[row], frameSize, atlasSize);
                }
                drawX += xs[col];
            }
            drawY += ys[row];
        }
    }

    /** Span sizes for a given render target; shrinks the corners for tiny sizes, leaving the middle possibly empty. */
    private static int[] ninePatchSpans(int size) {
        // For the 5-pixel toggle: corner = min(3, 3) = 3, edge = min(3, 2) = 2, middle = 5 - 3 - 2
        // = 0; the three spans always add up to size.
        int corner = Math.min(3, (size + 1) / 2);
        int edge = Math.min(3, size / 2);
        return new int[] {corner, size - corner - edge, edge};
    }

    /** Draws the small downward-pointing crafting arrow in line with the result slot. */
    private void renderCraftingArrow(GuiGraphics guiGraphics) {
        // The result slot is 16 pixels wide, so +8 centres the arrow on it.
        int centerX = this.leftPos + this.layout.resultX + 8;
        int y = this.topPos + this.layout.craftArrowY;
        for (int row = 0; row < 4; row++) {
            // Row widths run 7, 5, 3, 1 pixels, each one pixel narrower on both sides, forming a
            // triangle that points down.
            guiGraphics.fill(centerX - 3 + row, y + row, centerX + 4 - row, y + row + 1, GearscopeStyle.ARROW);
        }
    }

    /** The mod shortcut buttons next to the player; hidden when no mod added one. */
    private void renderModButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Uses the same visible list as modButtonAt, so index i gives the same button in drawing
        // and hit-testing.
        List<GearscopeModButtons.ModButton> buttons = GearscopeModButtons.visible();
        int size = this.layout.modButtonSize;
        for (int i = 0; i < buttons.size(); i++) {
            int x = this.leftPos + this.layout.modButtonsX + i * this.layout.modButtonStep;
            int y = this.topPos + this.layout.modButtonsY;
            // Tested against absolute coordinates here, whereas modButtonAt uses panel-relative
            // ones through isOver; both describe the same square.
            boolean hovered = mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
            guiGraphics.fill(x, y, x + size, y + size, hovered ? GearscopeStyle.COSMETIC_ACTIVE_FILL : GearscopeStyle.COSMETIC_FILL);
            guiGraphics.renderOutline(x, y, size, size, hovered ? GearscopeStyle.ARROW_HOVER : GearscopeStyle.COSMETIC_BORDER);
            // The icon gets a one-pixel inset so the outline stays visible.
            buttons.get(i).renderIcon(guiGraphics, x + 1, y + 1, size - 2);
        }
    }

    @Nullable
    private GearscopeModButtons.ModButton modButtonAt(int mouseX, int mouseY) {
        List<GearscopeModButtons.ModButton> buttons = GearscopeModButtons.visible();
        int size = this.layout.modButtonSize;
        for (int i = 0; i < buttons.size(); i++) {
            if (isOver(mouseX, mouseY, this.layout.modButtonsX + i * this.layout.modButtonStep, this.layout.modButtonsY, size, size)) {
                return buttons.get(i);
            }
        }
        return null;
    }

    /**
     * Filled and outlined in the active colours while cosmetic mode is on; the icon is a 32 × 32
     * texture scaled into the button.
     */
    private void renderCosmeticButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.leftPos + this.layout.cosmeticButtonX;
        int y = this.topPos + this.layout.cosmeticButtonY;
        int size = this.layout.cosmeticButtonSize;
        boolean active = GearscopeClientState.cosmeticMode;
        guiGraphics.fill(x, y, x + size, y + size, active ? GearscopeStyle.COSMETIC_ACTIVE_FILL : GearscopeStyle.COSMETIC_FILL);
        guiGraphics.renderOutline(x, y, size, size, active ? GearscopeStyle.COSMETIC_ACTIVE_BORDER : GearscopeStyle.COSMETIC_BORDER);
        guiGraphics.blit(COSMETIC_ICON, x + 1, y + 1, size - 2, size - 2,
                0f, 0f, 32, 32, 32, 32);
    }

    private void renderTabs(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Without any tab there is nothing to draw: no tab buttons, no scroll arrows, no page
        // arrows.
        String currentTab = currentTab();
        if (currentTab == null) {
            return;
        }
        int scroll = GearscopeClientState.tabScroll;
        // Draws at most tabsVisible tabs starting at the scroll offset, fewer when near the end of
        // the list.
        int visible = Math.min(this.layout.tabsVisible, tabs.size() - scroll);
        for (int i = 0; i < visible; i++) {
            String tab = tabs.get(scroll + i);
            int relY = this.layout.tabY + i * this.layout.tabStep;
            int x = this.leftPos + this.layout.tabX;
            int y = this.topPos + relY;
            boolean selected = tab.equals(currentTab);
            // Hover uses panel-relative coordinates while drawing uses absolute ones; the selected
            // tab keeps its selected fill even when hovered.
            boolean hovered = isOver(mouseX, mouseY, this.layout.tabX, relY, this.layout.tabWidth, this.layout.tabHeight);
            int fill = selected ? GearscopeStyle.TAB_SELECTED_FILL : hovered ? GearscopeStyle.TAB_HOVER_FILL : GearscopeStyle.TAB_FILL;
            guiGraphics.fill(x, y, x + this.layout.tabWidth, y + this.layout.tabHeight, fill);
            guiGraphics.renderOutline(x, y, this.layout.tabWidth, this.layout.tabHeight, selected ? GearscopeStyle.TAB_SELECTED_BORDER : GearscopeStyle.TAB_BORDER);
            // The whole icon texture is sampled (1 × 1 of a 1 × 1 UV space) and drawn at 8 × 8.
            guiGraphics.blit(tabIconTexture(tab), x + 1, y + 2, 8, 8,
                    0f, 0f, 1, 1, 1, 1);
        }
        // Scroll arrows only appear when not all tabs fit; each is greyed out at its end of the
        // range.
        if (tabs.size() > this.layout.tabsVisible) {
            renderArrow(guiGraphics, mouseX, mouseY, this.layout.tabX, this.layout.tabScrollUpY, Arrow.UP, scroll > 0);
            renderArrow(guiGraphics, mouseX, mouseY, this.layout.tabX, this.layout.tabScrollDownY, Arrow.DOWN, scroll < maxTabScroll());
        }

        // Page arrows belong to the current tab and only appear when it needs more than one page.
        int pages = pageCount(currentTab);
        if (pages > 1) {
            int page = currentPage(currentTab);
            renderArrow(guiGraphics, mouseX, mouseY, this.layout.pagePrevX, this.layout.pageArrowY, Arrow.LEFT, page > 0);
            renderArrow(guiGraphics, mouseX, mouseY, this.layout.pageNextX, this.layout.pageArrowY, Arrow.RIGHT, page < pages - 1);
        }
    }

    private void renderArrow(GuiGraphics guiGraphics, int mouseX, int mouseY, int relX, int relY, Arrow direction, boolean enabled) {
        int x = this.leftPos + relX;
        int y = this.topPos + relY;
        int width = this.layout.arrowWidth;
        int height = this.layout.arrowHeight;
        // A disabled arrow never shows as hovered, so it keeps its disabled colour under the
        // cursor.
        boolean hovered = enabled && isOver(mouseX, mouseY, relX, relY, width, height);
        int color = !enabled ? GearscopeStyle.ARROW_DISABLED : hovered ? GearscopeStyle.ARROW_HOVER : GearscopeStyle.ARROW;
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        // Three lines per arrow: UP grows 1, 3, 5 pixels wide going down; DOWN shrinks 5, 3, 1;
        // LEFT and RIGHT build columns of heights 1, 3, 5 or 5, 3, 1 going right.
        for (int i = 0; i < 3; i++) {
            switch (direction) {
                case UP -> guiGraphics.fill(centerX - i, y + 2 + i, centerX + i + 1, y + 3 + i, color);
                case DOWN -> guiGraphics.fill(centerX - (2 - i), y + 2 + i, centerX + (2 - i) + 1, y + 3 + i, color);
                case LEFT -> guiGraphics.fill(centerX - 1 + i, centerY - i, centerX + i, centerY + i + 1, color);
                case RIGHT -> guiGraphics.fill(centerX - 1 + i, centerY - (2 - i), centerX + i, centerY + (2 - i) + 1, color);
            }
        }
    }

    /**
     * Tooltips for the mod buttons, for empty slots that provide one, and for
     * the widgets that have no slot of their own.
     */
    private void renderWidgetTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // No widget tooltips while something is carried.
        if (!this.menu.getCarried().isEmpty()) {
            return;
        }
        GearscopeModButtons.ModButton modButton = modButtonAt(mouseX, mouseY);
        // Mod buttons win over everything else and end the lookup.
        if (modButton != null) {
            guiGraphics.renderTooltip(this.font, modButton.tooltip(), mouseX, mouseY);
            return;
        }
        // Empty toggleable slots may describe what belongs there; occupied
        // ones show the item like every other slot.
        if (this.hoveredSlot instanceof ToggleableSlot toggleable && !this.hoveredSlot.hasItem()) {
            List<Component> tooltip = toggleable.gearscope$emptySlotTooltip();
            // An empty tooltip list falls through to the widget tooltips.
            if (!tooltip.isEmpty()) {
                guiGraphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
                return;
            }
        }
        // The cosmetic button, tabs and page arrows only exist with accessories.
        if (!this.hasAccessories) {
            return;
        }
        Component tooltip = widgetTooltip(mouseX, mouseY);
        if (tooltip != null) {
            guiGraphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }

    @Nullable
    private Component widgetTooltip(int mouseX, int mouseY) {
        // Tooltips for the cosmetic button, the tabs and the page arrows.
        int size = this.layout.cosmeticButtonSize;
        // Checked in the same order as handleWidgetClick, so the tooltip describes what a click
        // would do.
        if (isOver(mouseX, mouseY, this.layout.cosmeticButtonX, this.layout.cosmeticButtonY, size, size)) {
            return Component.translatable("gearscope.cosmetic_slots");
        }

        String tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            return tabName(tab);
        }

        String currentTab = currentTab();
        if (currentTab != null && pageCount(currentTab) > 1
                && (isOverArrow(mouseX, mouseY, this.layout.pagePrevX, this.layout.pageArrowY)
                || isOverArrow(mouseX, mouseY, this.layout.pageNextX, this.layout.pageArrowY))) {
            // Shows the 1-based page and the total, e.g. index 1 of 3 pages reads as page 2 of 3.
            return Component.translatable("gearscope.page", currentPage(currentTab) + 1, pageCount(currentTab));
        }

        return null;
    }

    /** The tab's own display name, whichever way it was set up. */
    private Component tabName(String tab) {
        // The unsorted key has its own translation instead of a group lookup.
        if ("unsorted".equals(tab)) {
            return Component.translatable("gearscope.tab.other");
        }
        // Any other tab asks the slot source for the translation key of the group named by the tab
        // key.
        return Component.translatable(GearscopeServices.slotSource().groupTranslationKey(this.minecraft.level, tab));
    }

    /**
     * The group's icon for the tab if its texture exists, otherwise the fallback.
     * Cached, because the textures are checked against the resource manager.
     */
    private ResourceLocation tabIconTexture(String tab) {
        // Resolved once per tab per screen; later frames reuse the cached result, including the
        // fallback.
        return this.tabIcons.computeIfAbsent(tab, key -> {
            if ("unsorted".equals(key)) {
                return TAB_UNKNOWN_ICON;
            }
            ResourceLocation icon = GearscopeServices.slotSource().groupIcon(this.minecraft.level, key);
            if (icon == null) {
                return TAB_UNKNOWN_ICON;
            }
            // The icon id is turned into a texture path, e.g. a path "foo/bar" becomes
            // "textures/foo/bar.png" in the same namespace.
            ResourceLocation texture = icon.withPath(path -> "textures/" + path + ".png");
            // Falls back when the resource manager has no such texture, so a missing icon never
            // draws the missing-texture pattern.
            return this.minecraft.getResourceManager().getResource(texture).isPresent() ? texture : TAB_UNKNOWN_ICON;
        });
    }

    /**
     * Switches one of the render toggles on or off, when one is under the cursor.
     * Swallows the click's drag and release too.
     */
    public boolean clickRenderToggle(double mouseX, double mouseY, int button) {
        // Only the left button toggles rendering, and only when accessories exist.
        if (button != 0 || !this.hasAccessories) {
            return false;
        }
        Slot slot = renderToggleAt(mouseX, mouseY);
        if (slot == null) {
            return false;
        }
        ((RenderToggleSlot) slot).gearscope$toggleRendering();
        this.minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        // The following drag and release of this click are consumed by mouseDragged and
        // mouseReleased.
        this.swallowUntilRelease = true;
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Render toggles sit over slot corners, so they are checked before anything else to keep
        // the click from reaching the slot.
        if (clickRenderToggle(mouseX, mouseY, button)) {
            return true;
        }
        GearscopeModButtons.ModButton modButton =
                button == 0 ? modButtonAt((int) mouseX, (int) mouseY) : null;
        if (modButton != null) {
            this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
            modButton.onClick(this);
            return true;
        }
        // Widget clicks play the click sound only when handleWidgetClick reports it changed
        // something.
        if (button == 0 && this.hasAccessories && handleWidgetClick((int) mouseX, (int) mouseY)) {
            this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
            return true;
        }
        if (this.attributePanel.mouseClicked(this.leftPos, this.topPos, mouseX, mouseY, button)) {
            return true;
        }
        // Anything not taken by the Gearscope parts goes to the vanilla container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The Gearscope key closes the screen, unless a text field has focus.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The focus check keeps typing the key into a text field from closing the screen.
        if (GearscopeKeyMappings.isGearscopeKey(keyCode, scanCode)
                && !TextInputFocus.isTextInputFocused(this)) {
            // Goes through onClose so the close counts as the player's own.
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags after a toggle click are eaten until the button is released.
        if (this.swallowUntilRelease) {
            return true;
        }
        if (this.attributePanel.mouseDragged(this.topPos, mouseY)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release that ends a toggle click is consumed and resets the flag, so the next click
        // is handled normally.
        if (this.swallowUntilRelease) {
            this.swallowUntilRelease = false;
            return true;
        }
        // The attribute panel gets the release next, before the container.
        if (this.attributePanel.mouseReleased()) {
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling over the tab column shouldn't also scroll anything underneath.
        if (this.hasAccessories && !this.tabs.isEmpty() && isOverTabColumn(mouseX, mouseY)) {
            if (scrollY != 0) {
                // Moves one tab per event whatever the amount, and scrolling up lowers the offset,
                // e.g. scrollY = 3.0 moves back by one tab.
                GearscopeClientState.tabScroll = Mth.clamp(
                        GearscopeClientState.tabScroll - (int) Math.signum(scrollY), 0, maxTabScroll());
            }
            return true;
        }
        // The attribute panel gets the scroll before the container.
        if (this.attributePanel.mouseScrolled(this.leftPos, this.topPos, mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private boolean isOverTabColumn(double mouseX, double mouseY) {
        // The column spans from one pixel above the up arrow to one pixel below the down arrow, as
        // wide as the wider of tab and arrow plus a pixel on each side.
        int x = this.layout.tabX - 1;
        int y = this.layout.tabScrollUpY - 1;
        int width = Math.max(this.layout.tabWidth, this.layout.arrowWidth) + 2;
        int height = this.layout.tabScrollDownY + this.layout.arrowHeight + 1 - y;
        return isOver(mouseX, mouseY, x, y, width, height);
    }

    /**
     * Checks the cosmetic button, tabs, scroll arrows and page arrows in that order and returns
     * true only when one of them changed shared state.
     */
    private boolean handleWidgetClick(int mouseX, int mouseY) {
        int cosmetic = this.layout.cosmeticButtonSize;
        if (isOver(mouseX, mouseY, this.layout.cosmeticButtonX, this.layout.cosmeticButtonY, cosmetic, cosmetic)) {
            // Flipping the shared mode is all that is needed; the slot visibility suppliers pick
            // it up on their next check.
            GearscopeClientState.cosmeticMode = !GearscopeClientState.cosmeticMode;
            return true;
        }
        String tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            // Stores the tab key itself, so the selection survives reopening as long as a later
            // screen knows the same tab.
            GearscopeClientState.selectedTab = tab;
            return true;
        }
        // An arrow at the end of its range returns false here, so the click falls through to the
        // checks below and the container.
        if (this.tabs.size() > this.layout.tabsVisible) {
            if (isOverArrow(mouseX, mouseY, this.layout.tabX, this.layout.tabScrollUpY)
                    && GearscopeClientState.tabScroll > 0) {
                GearscopeClientState.tabScroll--;
                return true;
            }
            if (isOverArrow(mouseX, mouseY, this.layout.tabX, this.layout.tabScrollDownY)
                    && GearscopeClientState.tabScroll < maxTabScroll()) {
                GearscopeClientState.tabScroll++;
                return true;
            }
        }

        String currentTab = currentTab();
        if (currentTab != null && pageCount(currentTab) > 1) {
            int page = currentPage(currentTab);
            if (isOverArrow(mouseX, mouseY, this.layout.pagePrevX, this.layout.pageArrowY) && page > 0) {
                // Pages are stored per tab, so each tab remembers its own page.
                GearscopeClientState.TAB_PAGES.put(currentTab, page - 1);
                return true;
            }
            if (isOverArrow(mouseX, mouseY, this.layout.pageNextX, this.layout.pageArrowY)
                    && page < pageCount(currentTab) - 1) {
                GearscopeClientState.TAB_PAGES.put(currentTab, page + 1);
                return true;
            }
        }
        return false;
    }

    @Nullable
    private String tabAt(int mouseX, int mouseY) {
        // Mirrors the geometry of renderTabs, so the tab clicked is the tab drawn at that spot.
        int scroll = GearscopeClientState.tabScroll;
        int visible = Math.min(this.layout.tabsVisible, tabs.size() - scroll);
        for (int i = 0; i < visible; i++) {
            int relY = this.layout.tabY + i * this.layout.tabStep;
            if (isOver(mouseX, mouseY, this.layout.tabX, relY, this.layout.tabWidth, this.layout.tabHeight)) {
                return tabs.get(scroll + i);
            }
        }
        return null;
    }

    /**
     * Arrows all share the layout's arrow size; only the position differs.
     */
    private boolean isOverArrow(int mouseX, int mouseY, int relX, int relY) {
        return isOver(mouseX, mouseY, relX, relY, this.layout.arrowWidth, this.layout.arrowHeight);
    }

    /**
     * Converts the mouse to panel-relative coordinates and tests a half-open rectangle: the left
     * and top edges count as inside, the right and bottom edges do not.
     */
    private boolean isOver(double mouseX, double mouseY, int relX, int relY, int width, int height) {
        double x = mouseX - this.leftPos;
        double y = mouseY - this.topPos;
        return x >= relX && x < relX + width && y >= relY && y < relY + height;
    }
}
