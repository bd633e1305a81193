package com.selberio.gearscope.client.attributes;

import com.selberio.gearscope.client.ActiveEffects;
import com.selberio.gearscope.client.EffectDisplayMode;
import com.selberio.gearscope.client.GearscopeClientConfig;
import com.selberio.gearscope.client.GearscopeStyle;
import com.selberio.gearscope.client.TabStyle;
import com.selberio.gearscope.client.resistances.AttributesInResists;
import com.selberio.gearscope.client.resistances.ResistanceDefinitions;
import com.selberio.gearscope.client.resistances.ResistanceDisplayMode;
import com.selberio.gearscope.client.resistances.Resistances;
import com.selberio.gearscope.core.GearscopeLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.ResourceLocationException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.neoforge.common.BooleanAttribute;

/**
 * The scrollable attribute/effect/resistance list – fed by an {@link AttributeSupport}.
 */
public final class AttributeListPanel {
    public static final int COLOR_TEXT       = GearscopeStyle.ATTR_TEXT;
    public static final int COLOR_HEADER     = GearscopeStyle.ATTR_HEADER;
    public static final int COLOR_BETTER     = GearscopeStyle.ATTR_BETTER;
    public static final int COLOR_WORSE      = GearscopeStyle.ATTR_WORSE;
    private static final int COLOR_ROW_HOVER     = GearscopeStyle.ATTR_ROW_HOVER;
    private static final int COLOR_SCROLLBAR_TRACK = GearscopeStyle.ATTR_SCROLLBAR_TRACK;
    private static final int COLOR_SCROLLBAR_THUMB = GearscopeStyle.ATTR_SCROLLBAR_THUMB;
    private static final int COLOR_CHECKBOX      = GearscopeStyle.ATTR_CHECKBOX;
    /** Ticks between periodic list rebuilds. */
    private static final int REBUILD_INTERVAL_TICKS = 10;
    private static final int TOOLTIP_MAX_WIDTH = 220;
    private static final String ELLIPSIS = "…";

    // Pseudo-group ids for the effects and resistances groups.
    private static final String EFFECTS_GROUP = "effects";
    private static final String RESISTANCES_GROUP = "resistances";

    // Views shown in the tab row. Order within the row is the config order;
    // the selected one is drawn with an active background.
    private static final int VIEW_ATTRIBUTES = 0;
    private static final int VIEW_EFFECTS = 1;
    private static final int VIEW_RESISTS = 2;
    /** Tab ids as used in {@code attrTabOrder}, indexed by view. */
    private static final String[] VIEW_TAB_IDS = {"attributes", "effects", "resistances"};
    private static final String[] VIEW_TITLE_KEYS =
            {"gearscope.attributes.title", "gearscope.effects.title", "gearscope.resist.title"};

    /** Pixels a child resistance row is indented. */
    private static final int CHILD_INDENT = 6;

    // One scroll position per view, kept across view switches and panel instances.
    private static final int[] SCROLL_ROWS = new int[VIEW_RESISTS + 1];

    private sealed interface Row permits HeaderRow, AttributeRow, EffectRow, ResistRow {}

    private record HeaderRow(String groupId, Component name, boolean collapsed) implements Row {}

    private record AttributeRow(AttributeInstance instance, FormattedText name, @Nullable FormattedText nameIcon,
                                @Nullable ResourceLocation icon) implements Row {}

    /** A row's marker, already resolved for use: texture, glyph or item stack to draw. */
    private record RowIcon(@Nullable ResourceLocation texture, @Nullable FormattedText glyph,
                           @Nullable ItemStack item) {}
    private record EffectRow(MobEffectInstance effect, int height) implements Row {}
    private record ResistRow(Resistances.VisibleRow visible, @Nullable RowIcon icon) implements Row {}

    /** A tab's placement in the bar for the current frame. */
    private record Tab(int view, int x, int width, boolean icon, boolean text) {}

    // Selected view of the panel, chosen by the player via the tab row.
    private static int selectedView = VIEW_ATTRIBUTES;

    // Blank space between a tab's icon and its label when there is no badge.
    private static final int TAB_ICON_TEXT_GAP = 4;

    // How far the badge overlaps the icon's right edge.
    private static final int BADGE_ICON_OVERLAP = 2;

    private final Minecraft minecraft;
    private final Font font;
    private final GearscopeLayout layout;
    private final Map<ResourceLocation, Optional<ResourceLocation>> iconCache = new HashMap<>();

    private List<Row> rows = List.of();
    private int[] rowTops = new int[0];
    private int contentHeight;
    private int maxScrollRow;
    private int tickCounter;
    private boolean draggingScrollbar;

    // Effects view
    private EffectDisplayMode effectMode = EffectDisplayMode.OFF;
    private List<MobEffectInstance> effects = List.of();

    // Resistance view
    private ResistanceDisplayMode resistMode = ResistanceDisplayMode.OFF;
    /** Source rows and their visible rows, from the last rebuild. */
    @Nullable private List<Resistances.Row> resistSource;
    private List<Resistances.VisibleRow> resists = List.of();

    /** Reused per item/potion pair: the list renders one every frame. */
    private final Map<String, ItemStack> displayStacks = new HashMap<>();
    /** Existence cache for texture icons. */
    private final Map<ResourceLocation, Boolean> textureExists = new HashMap<>();

    public AttributeListPanel(GearscopeLayout layout) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.layout = layout;
        this.resistMode = GearscopeClientConfig.RESISTANCE_DISPLAY.get();
        // effectMode starts OFF, so effects appear only after setEffectMode. The resistance mode,
        // by contrast, comes from the config right away.
        rebuild();
    }

    public void setEffectMode(EffectDisplayMode mode) {
        if (mode != effectMode) {
            effectMode = mode;
            rebuild();
        }
    }

    public void setResistanceMode(ResistanceDisplayMode mode) {
        if (mode != resistMode) {
            resistMode = mode;
            rebuild();
        }
    }

    public void tick() {
        LocalPlayer player = minecraft.player;
        // Rebuild periodically, or at once when the visible effects or the
        // resistance source are no longer the same instances.
        boolean effectsChanged = player != null && showsEffects()
                && !sameInstances(ActiveEffects.visible(player), effects);
        // Both checks compare object identity, not contents. A list or effect instance replaced by
        // an equal one still causes an immediate rebuild.
        boolean resistsChanged = player != null && showsResists()
                && Resistances.rows(player) != resistSource;
        if (++tickCounter % REBUILD_INTERVAL_TICKS == 0 || effectsChanged || resistsChanged)
            rebuild();
    }

    private boolean showsEffects() {
        return effectMode == EffectDisplayMode.SCROLL_GROUP
                || effectMode == EffectDisplayMode.SCROLL_TAB;
    }

    private boolean showsResists() {
        return resistMode != ResistanceDisplayMode.OFF;
    }

    /**
     * Views that get a tab right now, in configured order: attributes always,
     * effects and resistances only in their tab modes.
     */
    private List<Integer> tabViews() {
        List<Integer> views = new ArrayList<>(3);
        for (String tabId : layout.attrTabOrder) {
            if (tabId.equals("attributes")) {
                views.add(VIEW_ATTRIBUTES);
            } else if (tabId.equals("effects") && effectMode == EffectDisplayMode.SCROLL_TAB) {
                views.add(VIEW_EFFECTS);
            } else if (tabId.equals("resistances") && resistMode == ResistanceDisplayMode.SCROLL_TAB) {
                views.add(VIEW_RESISTS);
            }
        }
        return views;
    }

    private boolean hasTabs() {
        return tabViews().size() > 1;
    }

    private int view() {
        // This falls back without overwriting selectedView, so the player's choice returns once
        // its tab comes back. selectedView and SCROLL_ROWS are static, so every panel instance
        // shares the selected view and the scroll positions.
        return tabViews().contains(selectedView) ? selectedView : VIEW_ATTRIBUTES;
    }

    private int scrollRow() {
        return SCROLL_ROWS[view()];
    }

    private void setScrollRow(int row) {
        // maxScrollRow is from the last rebuild, which always builds the rows of the current view,
        // so each view's position is clamped against its own content.
        SCROLL_ROWS[view()] = Mth.clamp(row, 0, maxScrollRow);
    }

    /**
     * Elements are compared with ==. Equal but distinct instances, or the same instances in
     * another order, count as a change.
     */
    private static boolean sameInstances(List<MobEffectInstance> a,
                                         List<MobEffectInstance> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++)
            if (a.get(i) != b.get(i)) return false;
        return true;
    }

    private void rebuild() {
        LocalPlayer player = minecraft.player;
        // Without a player the previous rows, heights and scroll limit stay as they were.
        if (player == null) return;

        this.effects = showsEffects() ? ActiveEffects.visible(player) : List.of();
        if (showsResists()) {
            resistSource = Resistances.rows(player);
            resists = Resistances.visibleRows(resistSource,
                    GearscopeClientConfig.RESISTANCE_SHOW_ZERO.get(),
                    GearscopeClientConfig.RESISTANCE_SHOW_ALL_SCHOOLS.get());
        } else {
            resistSource = null;
            resists = List.of();
        }

        AttributeSupport support = AttributeSupports.get();
        // The support's hidden set goes in first. A config "!id" entry therefore cannot un-hide
        // these, only what earlier config entries hid.
        Set<ResourceLocation> hidden = new LinkedHashSet<>(support.hiddenAttributes());
        hidden.addAll(resolveHidden(GearscopeClientConfig.HIDDEN_ATTRIBUTES.get()));
        // In MOVE mode the attributes that feed resistances leave the attribute list, but only
        // while resistances are shown at all.
        if (showsResists() && GearscopeClientConfig.ATTRIBUTES_IN_RESISTS.get() == AttributesInResists.MOVE)
            hidden.addAll(Resistances.sourceAttributeIds());

        boolean hideUnchanged = GearscopeClientConfig.HIDE_UNCHANGED.get();

        AttributeGroups groups = AttributeGroupsLoader.groups();
        Map<String, List<AttributeInstance>> byGroup = new HashMap<>();
        BuiltInRegistries.ATTRIBUTE.holders().forEach(h -> {
            AttributeInstance instance = player.getAttribute(h);
            if (instance == null) return;
            ResourceLocation id = h.key().location();
            if (hidden.contains(id)) return;
            // This is an exact double comparison. Modifiers that cancel out count as unchanged and
            // are hidden, and any nonzero change, however small, keeps the row.
            if (hideUnchanged && instance.getValue() == instance.getBaseValue()) return;
            byGroup.computeIfAbsent(groups.groupOf(id), g -> new ArrayList<>()).add(instance);
        });

        List<String> groupIds = new ArrayList<>(byGroup.keySet());
        // byGroup is a HashMap with no order of its own. Groups with the same order value fall
        // back to id order, so the list is stable between rebuilds.
        groupIds.sort(Comparator.comparingInt(groups::order).thenComparing(Comparator.naturalOrder()));

        List<Row> newRows = new ArrayList<>();
        List<Integer> tops = new ArrayList<>();
        int height = 0;

        if (view() == VIEW_EFFECTS) {
            for (MobEffectInstance effect : effects) {
                newRows.add(new EffectRow(effect, layout.effectRowHeight));
                tops.add(height);
                height += layout.effectRowHeight;
            }
            groupIds = List.of();   // single-view mode: no attribute groups
        } else if (view() == VIEW_RESISTS) {
            for (Resistances.VisibleRow resist : resists) {
                newRows.add(new ResistRow(resist, resistIcon(resist)));
                tops.add(height);
                height += layout.attrRowHeight;
            }
            groupIds = List.of();
        } else {
            // Interleaved: every pseudo-group shown in a group-scroll mode sits
            // where its tab sits in the order, ahead of the attribute groups.
            for (String tabId : layout.attrTabOrder) {
                boolean effectGroup = tabId.equals("effects")
                        && effectMode == EffectDisplayMode.SCROLL_GROUP && !effects.isEmpty();
                boolean resistGroup = tabId.equals("resistances")
                        && resistMode == ResistanceDisplayMode.SCROLL_GROUP && !resists.isEmpty();
                if (!effectGroup && !resistGroup) continue;
                String groupId = effectGroup ? EFFECTS_GROUP : RESISTANCES_GROUP;
                boolean collapsed = GearscopeClientConfig.isCollapsed(groupId);
                // The gap is added only between groups, never above the first row. render and
                // rowAt add the same gap before every header but the first, so the offsets stored
                // in tops must follow this rule or drawing, hit-testing and scrolling drift apart.
                if (!newRows.isEmpty()) height += layout.attrGroupGap;
                newRows.add(new HeaderRow(groupId, groupName(groupId), collapsed));
                tops.add(height);
                height += layout.attrHeaderHeight;
                if (collapsed) continue;
                if (effectGroup) {
                    for (MobEffectInstance effect : effects) {
                        newRows.add(new EffectRow(effect, layout.attrRowHeight));
                        tops.add(height);
                        height += layout.attrRowHeight;
                    }
                } else {
                    for (Resistances.VisibleRow resist : resists) {
                        newRows.add(new ResistRow(resist, resistIcon(resist)));
                        tops.add(height);
                        height += layout.attrRowHeight;
                    }
                }
            }
        }

        for (String groupId : groupIds) {
            List<AttributeInstance> instances = byGroup.get(groupId);

            // Split each name into its icon glyph and text once: the text feeds
            // both the sort and the row.
            Map<AttributeInstance, AttributeNameIcons.Split> names = new HashMap<>();
            for (AttributeInstance instance : instances)
                names.put(instance, AttributeNameIcons.split(Component.translatable(instance.getAttribute().value().getDescriptionId())));

            // The sort is in place on the lists in byGroup. Attributes with an exact position come
            // first by position. All the others tie at MAX_VALUE and follow by name.
            instances.sort(Comparator
                    .comparingInt((AttributeInstance i) -> {
                        OptionalInt pos = groups.exactPosition(id(i.getAttribute()));
                        return pos.isPresent() ? pos.getAsInt() : Integer.MAX_VALUE;
                    })
                    // then by name, with formatting codes stripped
                    .thenComparing(i -> ChatFormatting.stripFormatting(names.get(i).name().getString())));

            boolean collapsed = GearscopeClientConfig.isCollapsed(groupId);
            if (!newRows.isEmpty()) height += layout.attrGroupGap;
            newRows.add(new HeaderRow(groupId, groupName(groupId), collapsed));
            tops.add(height);
            height += layout.attrHeaderHeight;
            if (collapsed) continue;

            for (AttributeInstance instance : instances) {
                AttributeNameIcons.Split name = names.get(instance);
                newRows.add(new AttributeRow(instance, name.name(), name.icon(), icon(instance.getAttribute())));
                tops.add(height);
                height += layout.attrRowHeight;
            }
        }

        rows = newRows;
        rowTops = tops.stream().mapToInt(Integer::intValue).toArray();
        contentHeight = height;

        // First row from which the rest of the content fits in the list.
        int maxRow = 0;
        while (maxRow < rowTops.length && height - rowTops[maxRow] > listHeight()) maxRow++;
        // maxRow ends as the first row whose top leaves no more than one list height of content
        // below it. With row tops 0, 10, 20, 30, a content height of 40 and a 25px list, rows 0
        // and 1 leave 40 and 30px and row 2 leaves 20, so scrolling stops at row 2. The min keeps
        // the limit a valid row index, and an empty list gives 0.
        maxScrollRow = Math.min(maxRow, Math.max(0, rowTops.length - 1));
        setScrollRow(scrollRow());   // re-clamp: content may have shrunk under the user
    }

    private int scrollPixels() {
        // The index is clamped again because rows may have been rebuilt shorter since the position
        // was stored.
        return rowTops.length == 0 ? 0 : rowTops[Math.min(scrollRow(), rowTops.length - 1)];
    }

    private static ResourceLocation id(Holder<Attribute> attribute) {
        return attribute.unwrapKey().map(ResourceKey::location)
                .orElseGet(() -> BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()));
    }

    private static Component groupName(String groupId) {
        String key = "gearscope.group." + groupId;
        return I18n.exists(key)
                ? Component.translatable(key) : Component.literal(groupId);
    }

    /**
     * The attribute's icon texture, {@code textures/attribute_icon/<path>.png}
     * in the attribute's namespace, if that resource exists.
     */
    @Nullable
    private ResourceLocation icon(Holder<Attribute> attribute) {
        return attributeIconTexture(id(attribute));
    }

    @Nullable
    private ResourceLocation attributeIconTexture(ResourceLocation attributeId) {
        // The cache holds an Optional so a missing texture is remembered too. A null result from
        // computeIfAbsent is not stored, so without the Optional the resource lookup would repeat
        // on every rebuild.
        return iconCache.computeIfAbsent(attributeId, key -> {
            ResourceLocation texture = key.withPath(path -> "textures/attribute_icon/" + path + ".png");
            return minecraft.getResourceManager().getResource(texture).isPresent()
                    ? Optional.of(texture) : Optional.<ResourceLocation>empty();
        }).orElse(null);
    }

    /** The row's icon, resolved for drawing; without one a row in a group uses its parent's. */
    @Nullable
    private RowIcon resistIcon(Resistances.VisibleRow visible) {
        RowIcon icon = resolveIcon(visible.row().definition().icon());
        Resistances.Row parent = visible.parent();
        // A missing icon is inherited only from a parent that is a group definition, never from
        // any other parent.
        if (icon == null && parent != null && parent.definition().group())
            icon = resolveIcon(parent.definition().icon());
        return icon;
    }

    @Nullable
    private RowIcon resolveIcon(@Nullable ResistanceDefinitions.Icon icon) {
        if (icon == null) return null;
        if (icon.attribute() != null) {
            // Prefer the attribute's icon texture, then the glyph from its name.
            ResourceLocation texture = attributeIconTexture(icon.attribute());
            if (texture != null) return new RowIcon(texture, null, null);
            Optional<Holder.Reference<Attribute>> attribute =
                    BuiltInRegistries.ATTRIBUTE.getHolder(icon.attribute());
            if (attribute.isPresent()) {
                FormattedText glyph = AttributeNameIcons.split(Component.translatable(attribute.get().value().getDescriptionId())).icon();
                if (glyph != null) return new RowIcon(null, glyph, null);
            }
        }
        // A configured texture is used only if the resource exists, and an item only if it is
        // registered. Otherwise the row draws without an icon.
        if (icon.texture() != null && textureExists(icon.texture())) return new RowIcon(icon.texture(), null, null);
        if (icon.item() != null && BuiltInRegistries.ITEM.containsKey(icon.item()))
            return new RowIcon(null, null, displayStack(icon.item(), Potions.HARMING));
        return null;
    }

    private boolean textureExists(ResourceLocation texture) {
        return textureExists.computeIfAbsent(texture,
                t -> minecraft.getResourceManager().getResource(t).isPresent());
    }

    private ItemStack displayStack(ResourceLocation item, Holder<Potion> potion) {
        // The potion's name is part of the key, so one item asked for with two potions gets two
        // stacks. Only PotionItem stacks actually carry the potion.
        return displayStacks.computeIfAbsent(item + "|" + potion.getRegisteredName(), key -> {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(item));
            if (stack.getItem() instanceof PotionItem)
                stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
            return stack;
        });
    }

    /** Scaled to fit the same square slot a texture icon occupies. */
    private void renderDisplayItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int size) {
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(x, y, 0.0F);
        // Items render 16px square, so this scale fits them into a size-px slot. A size of 12
        // gives 0.75.
        guiGraphics.pose().scale(size / 16.0F, size / 16.0F, 1.0F);
        guiGraphics.renderItem(stack, 0, 0);
        guiGraphics.pose().popPose();
    }

    /**
     * Configured hidden entries, resolved against the registry. {@code !id} un-hides
     * (later entries win), {@code namespace:*} hides a whole mod's set, and anything
     * else hides that exact attribute.
     */
    private static Set<ResourceLocation> resolveHidden(List<? extends String> entries) {
        Set<ResourceLocation> hidden = new LinkedHashSet<>();
        for (String entry : entries) {
            try {
                if (entry.endsWith(":*")) {
                    String namespace = entry.substring(0, entry.length() - 2);
                    // This hides only attributes already registered when rebuild runs.
                    for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet())
                        if (id.getNamespace().equals(namespace)) hidden.add(id);
                } else if (entry.startsWith("!")) {
                    // This removes only what earlier entries in this list added, so order matters.
                    // "ns:*" followed by "!ns:id" leaves that attribute visible, and the reverse
                    // order hides it.
                    hidden.remove(ResourceLocation.parse(entry.substring(1)));
                } else {
                    hidden.add(ResourceLocation.parse(entry));
                }
            } catch (ResourceLocationException ignored) {
                // A typo in the config shouldn't take the panel down with it.
            }
        }
        return hidden;
    }

    // ------------------------------------------------------------------ render

    public void render(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        int x1 = left + layout.scrollX1;
        int x2 = left + layout.scrollX2;
        int titleY = top + layout.attrTitleY;
        int listTop = top + layout.attrListY;
        int listBottom = top + layout.scrollY2;

        // With more than one view the title row becomes a row of tabs;
        // otherwise it shows the plain title.
        if (hasTabs())
            renderTabs(guiGraphics, x1, titleY, mouseX, mouseY);
        else
            guiGraphics.drawString(font, Component.translatable("gearscope.attributes.title"),
                    x1, titleY + titleOffset(), COLOR_HEADER, false);

        if (view() == VIEW_ATTRIBUTES)
            renderCheckbox(guiGraphics, x2 - layout.attrCheckboxSize, titleY + checkboxOffset(),
                    GearscopeClientConfig.HIDE_UNCHANGED.get());

        int contentRight = contentRight(x2);
        Row hovered = rowAt(left, top, mouseX, mouseY);
        guiGraphics.enableScissor(x1, listTop, x2, listBottom);

        if (view() == VIEW_EFFECTS && rows.isEmpty())
            guiGraphics.drawString(font, Component.translatable("gearscope.effects.none"),
                    x1 + 2, listTop + 2, GearscopeStyle.TAB_INACTIVE_TEXT, false);
        else if (view() == VIEW_RESISTS && rows.isEmpty())
            guiGraphics.drawString(font, Component.translatable("gearscope.resist.none"),
                    x1 + 2, listTop + 2, GearscopeStyle.TAB_INACTIVE_TEXT, false);

        int y = listTop - scrollPixels();
        boolean first = true;
        for (Row row : rows) {
            boolean isHeader = row instanceof HeaderRow;
            // This mirrors the gap rebuild put into rowTops. The y walked here must land on those
            // tops, because scrollPixels takes its offset from them.
            if (isHeader && !first) y += layout.attrGroupGap;
            first = false;
            int h = rowHeight(row);

            if (y + h > listTop && y < listBottom) {
                if (row instanceof HeaderRow header) renderHeader(guiGraphics, header, x1, contentRight, y);
                else {
                    if (row == hovered) guiGraphics.fill(x1, y, contentRight, y + h, COLOR_ROW_HOVER);
                    if (row instanceof AttributeRow attr) renderAttribute(guiGraphics, attr, x1, contentRight, y);
                    else if (row instanceof EffectRow effect) renderEffect(guiGraphics, effect, x1, contentRight, y);
                    else if (row instanceof ResistRow resist) renderResist(guiGraphics, resist, x1, contentRight, y);
                }
            }
            y += h;
        }

        guiGraphics.disableScissor();

        if (isScrollbarVisible()) {
            int trackX = x2 - layout.attrScrollbarWidth;
            guiGraphics.fill(trackX, listTop, x2, listBottom, COLOR_SCROLLBAR_TRACK);
            int thumbH = thumbHeight();
            // The product is taken in long before dividing. The divisor is at least 1, so with
            // maxScrollRow 0 the thumb stays at the top. With a 100px list, a 25px thumb and row 3
            // of 6: 75 * 3 / 6 = 37px down.
            int thumbY = listTop + (int) ((long) (listHeight() - thumbH) * scrollRow() / Math.max(1, maxScrollRow));
            guiGraphics.fill(trackX, thumbY, x2, thumbY + thumbH, COLOR_SCROLLBAR_THUMB);
        }
    }

    /**
     * The "hide unchanged" checkbox: an outlined square, with a check mark
     * drawn into it when active.
     */
    private void renderCheckbox(GuiGraphics guiGraphics, int x, int y, boolean checked) {
        int s = layout.attrCheckboxSize;
        guiGraphics.renderOutline(x, y, s, s, COLOR_CHECKBOX);
        if (checked) {
            // Check mark built from four short vertical strokes.
            guiGraphics.fill(x + 2, y + 4, x + 3, y + 6, COLOR_CHECKBOX);
            guiGraphics.fill(x + 3, y + 5, x + 4, y + 7, COLOR_CHECKBOX);
            guiGraphics.fill(x + 4, y + 4, x + 5, y + 6, COLOR_CHECKBOX);
            guiGraphics.fill(x + 5, y + 2, x + 6, y + 5, COLOR_CHECKBOX);
        }
    }

    private void renderHeader(GuiGraphics guiGraphics, HeaderRow header, int x1, int contentRight, int y) {
        drawCollapseMarker(guiGraphics, x1 + 1, y + 3, header.collapsed());
        int textX = x1 + 8;
        guiGraphics.drawString(font, header.name(), textX, y + 2, COLOR_HEADER, false);
        int lineX = textX + font.width(header.name()) + 3;
        // The rule after the name is drawn only if the name leaves room before contentRight.
        if (lineX < contentRight) guiGraphics.fill(lineX, y + 6, contentRight, y + 7, COLOR_HEADER);
    }

    /**
     * Collapse indicator: a small triangle pointing right when collapsed and
     * down when open.
     */
    private void drawCollapseMarker(GuiGraphics guiGraphics, int x, int y, boolean collapsed) {
        // When collapsed, three columns 5, 3 and 1px tall form a right-pointing arrow. When open,
        // three rows 5, 3 and 1px wide form a downward one.
        for (int i = 0; i < 3; i++) {
            if (collapsed)   // ▶
                guiGraphics.fill(x + i, y + i, x + i + 1, y + 5 - i, COLOR_HEADER);
            else             // ▼
                guiGraphics.fill(x + i, y + 1 + i, x + 5 - i, y + 2 + i, COLOR_HEADER);
        }
    }

    private void renderAttribute(GuiGraphics guiGraphics, AttributeRow row, int x1, int contentRight, int y) {
        AttributeInstance instance = row.instance();
        Attribute attribute = instance.getAttribute().value();

        if (row.icon() != null) {
            int iconSize = layout.attrIconSize;
            // The whole texture (u/v 0..1 of a 1x1 texture size) is stretched to iconSize, so an
            // icon file of any resolution fills the slot.
            guiGraphics.blit(row.icon(), x1, y, iconSize, iconSize, 0.0F, 0.0F, 1, 1, 1, 1);
        } else if (row.nameIcon() != null) {
            guiGraphics.drawString(font, Language.getInstance().getVisualOrder(row.nameIcon()),
                    x1, y + 1, COLOR_TEXT, false);
        }

        Component value = AttributeSupports.get().isDynamic(instance)
                ? Component.literal("\uFFFD")   // dynamic value: shown as a placeholder
                : attribute.toValueComponent(null, instance.getValue(), TooltipFlag.NORMAL);
        int valueWidth = font.width(value);
        guiGraphics.drawString(font, value, contentRight - valueWidth, y + 1,
                valueColor(attribute, instance.getValue(), instance.getBaseValue()), false);

        int nameX = x1 + layout.attrIconSize + 2;
        int nameWidth = contentRight - valueWidth - 4 - nameX;
        FormattedText name = row.name();
        if (font.width(name) > nameWidth)
            name = FormattedText.composite(font.substrByWidth(name, Math.max(0, nameWidth - font.width(ELLIPSIS))), FormattedText.of(ELLIPSIS));
        guiGraphics.drawString(font, Language.getInstance().getVisualOrder(name), nameX, y + 1, COLOR_TEXT, false);
    }

    private void renderEffect(GuiGraphics guiGraphics, EffectRow row, int x1, int contentRight, int y) {
        var effect = row.effect();
        int iconSize = layout.attrIconSize;
        // A 16px row puts the text 4px down. Rows shorter than 8px give a negative offset.
        int textY = y + (row.height() - 8) / 2;   // center the 8px font in the row

        // Ambient effects get a tinted backdrop behind their icon.
        int iconY = y + (row.height() - iconSize) / 2;
        if (effect.isAmbient())
            guiGraphics.fill(x1, iconY, x1 + iconSize, iconY + iconSize, GearscopeStyle.EFFECT_AMBIENT_BACKGROUND);
        ActiveEffects.drawIcon(guiGraphics, effect, x1, iconY, iconSize);

        Component duration = ActiveEffects.duration(effect);
        int durationWidth = font.width(duration);
        guiGraphics.drawString(font, duration, contentRight - durationWidth, textY,
                ActiveEffects.categoryColor(effect, COLOR_BETTER, COLOR_WORSE, COLOR_TEXT), false);

        int nameX = x1 + iconSize + 2;
        int nameWidth = contentRight - durationWidth - 4 - nameX;
        FormattedText name = AttributeNameIcons.split(ActiveEffects.name(effect)).name();
        if (font.width(name) > nameWidth)
            name = FormattedText.composite(font.substrByWidth(name, Math.max(0, nameWidth - font.width(ELLIPSIS))), FormattedText.of(ELLIPSIS));
        guiGraphics.drawString(font, Language.getInstance().getVisualOrder(name), nameX, textY, COLOR_TEXT, false);
    }

    private void renderResist(GuiGraphics guiGraphics, ResistRow row, int x1, int contentRight, int y) {
        Resistances.VisibleRow visible = row.visible();
        Resistances.Row resistance = visible.row();
        int textY = y + 1;
        int valueWidth = 0;

        // Only rows with a value show a total, colored by its sign.
        if (visible.hasValue()) {
            String total = Resistances.totalText(resistance.reduction());
            valueWidth = font.width(total);
            long displayed = resistance.displayed();
            // The color follows the sign of displayed, while the text comes from reduction. A
            // displayed value of 0 stays neutral.
            int valueColor = displayed > 0 ? COLOR_BETTER : displayed < 0 ? COLOR_WORSE : COLOR_TEXT;
            guiGraphics.drawString(font, total, contentRight - valueWidth, textY, valueColor, false);
        }

        // Child rows are indented under their group.
        int indent = visible.child() ? CHILD_INDENT : 0;
        RowIcon icon = row.icon();
        if (icon != null) {
            int iconSize = layout.attrIconSize;
            int iconX = x1 + indent;
            if (icon.texture() != null)
                guiGraphics.blit(icon.texture(), iconX, y, iconSize, iconSize, 0.0F, 0.0F, 1, 1, 1, 1);
            else if (icon.glyph() != null)
                guiGraphics.drawString(font, Language.getInstance().getVisualOrder(icon.glyph()), iconX, textY, COLOR_TEXT, false);
            else if (icon.item() != null) {
                renderDisplayItem(guiGraphics, icon.item(), iconX, y, iconSize);
            }
        }

        int nameX = x1 + layout.attrIconSize + 2 + indent;
        int nameWidth = contentRight - valueWidth - 4 - nameX;
        FormattedText name = resistance.name();
        if (font.width(name) > nameWidth)
            name = FormattedText.composite(font.substrByWidth(name, Math.max(0, nameWidth - font.width(ELLIPSIS))), FormattedText.of(ELLIPSIS));
        guiGraphics.drawString(font, Language.getInstance().getVisualOrder(name), nameX, textY, COLOR_TEXT, false);
    }

    /**
     * Draws the tab row: each tab's background, outline, icon and/or label,
     * and its count badge.
     */
    private void renderTabs(GuiGraphics guiGraphics, int x1, int titleY, int mouseX, int mouseY) {
        int tabHeight = layout.attrTabHeight;
        int iconSize = layout.attrTabIconSize;
        int textY = titleY + (tabHeight - 8) / 2;   // center the 8px font in the tab
        int badgeY = titleY + 1;                    // inset 1px from the tab's top edge

        for (Tab tab : tabs(x1)) {
            int tx = tab.x();
            int tabWidth = tab.width();
            boolean active = view() == tab.view();
            boolean hovered = mouseX >= tx && mouseX < tx + tabWidth
                    && mouseY >= titleY && mouseY < titleY + tabHeight;

            // Active tabs get a light fill and dark border; inactive ones a
            // faint dark fill, darkened further while hovered.
            guiGraphics.fill(tx, titleY, tx + tabWidth, titleY + tabHeight,
                    active ? GearscopeStyle.TAB_ACTIVE_FILL : GearscopeStyle.TAB_INACTIVE_FILL);
            if (hovered && !active)
                guiGraphics.fill(tx, titleY, tx + tabWidth, titleY + tabHeight, COLOR_ROW_HOVER);
            guiGraphics.renderOutline(tx, titleY, tabWidth, tabHeight,
                    active ? COLOR_HEADER : GearscopeStyle.TAB_INACTIVE_BORDER);
            int textColor = active ? COLOR_HEADER : GearscopeStyle.TAB_INACTIVE_TEXT;

            String badge = badgeText(tab.view());
            FormattedText label = tab.text() ? tabText(tab) : null;
            if (tab.icon()) {
                int badgeExtra = badge != null ? badgeWidth(badge) - BADGE_ICON_OVERLAP : 0;
                // This is the width that gets centered in the tab: the icon plus gap and label, or
                // the icon plus the part of the badge that sticks out to the right.
                int content = iconSize + (label != null
                        ? iconTextGap(badge) + font.width(label) : badgeExtra);
                int ix = tx + (tabWidth - content) / 2;
                renderTabIcon(guiGraphics, tab.view(), ix, titleY + (tabHeight - iconSize) / 2, iconSize);
                if (label != null)
                    guiGraphics.drawString(font, Language.getInstance().getVisualOrder(label),
                            ix + iconSize + iconTextGap(badge), textY, textColor, false);
                // The badge hangs off the icon's top-right corner.
                if (badge != null)
                    renderBadge(guiGraphics, badge, ix + iconSize - BADGE_ICON_OVERLAP, badgeY);
            } else {
                // The label is centered in the space left of the badge.
                int badgeWidth = badge != null ? badgeWidth(badge) + 1 : 0;
                if (label != null)
                    guiGraphics.drawString(font, Language.getInstance().getVisualOrder(label),
                            tx + (tabWidth - badgeWidth - font.width(label)) / 2, textY, textColor, false);
                if (badge != null)
                    renderBadge(guiGraphics, badge, tx + tabWidth - badgeWidth(badge) - 1, badgeY);
            }
        }
    }

    private void renderTabIcon(GuiGraphics guiGraphics, int view, int x, int y, int size) {
        GearscopeLayout.TabIcon icon = layout.attrTabIcons.get(VIEW_TAB_IDS[view]);
        if (icon != null && icon.texture() != null)
            guiGraphics.blit(icon.texture(), x, y, size, size, 0.0F, 0.0F, 1, 1, 1, 1);
        else
            renderDisplayItem(guiGraphics, tabIcon(view), x, y, size);
    }

    /** Count badge text for the tab; only the status effects tab counts anything. */
    @Nullable
    private String badgeText(int view) {
        int count = view == VIEW_EFFECTS ? effectCount() : 0;
        // Zero or fewer effects show no badge. Counts above 99 collapse to "99+" so the badge
        // stays narrow.
        return count <= 0 ? null : count > 99 ? "99+" : Integer.toString(count);
    }

    private int badgeWidth(String text) {
        // At least 9px wide, with 2px padding on each side of the text.
        return Math.max(9, font.width(text) + 4);
    }

    /**
     * Gap between a tab's icon and its label. With a badge present the gap
     * also covers the badge's part past the icon it overlaps.
     */
    private int iconTextGap(@Nullable String badge) {
        // With a badge, the label starts after the badge's overhang past the icon plus 2px. The
        // overhang is the badge width minus BADGE_ICON_OVERLAP.
        return badge != null ? badgeWidth(badge) - BADGE_ICON_OVERLAP + 2 : TAB_ICON_TEXT_GAP;
    }

    private int textRoom(Tab tab) {
        String badge = badgeText(tab.view());
        if (tab.icon())
            return tab.width() - 4 - layout.attrTabIconSize - iconTextGap(badge);
        return tab.width() - 4 - (badge != null ? badgeWidth(badge) + 1 : 0);
    }

    /** The tab's label, ellipsis-truncated when it doesn't fit the tab's room. */
    private FormattedText tabText(Tab tab) {
        int room = textRoom(tab);
        FormattedText label = tabLabel(tab.view());
        if (font.width(label) <= room) return label;
        FormattedText truncated = font.substrByWidth(label, Math.max(0, room - font.width(ELLIPSIS)));
        return FormattedText.composite(truncated, FormattedText.of(ELLIPSIS));
    }

    /** Whether the label fits unabridged, which is when a hover can add nothing. */
    private boolean showsFullName(Tab tab) {
        // Icon-only tabs never show text, so their name is always offered as a tooltip.
        return tab.text() && font.width(tabLabel(tab.view())) <= textRoom(tab);
    }

    private void renderBadge(GuiGraphics guiGraphics, String text, int x, int y) {
        int badgeWidth = badgeWidth(text);
        // Solid backing with clipped corners, white text on top.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(0.0F, 0.0F, 300.0F);   // draw over the icon
        guiGraphics.fill(x + 1, y, x + badgeWidth - 1, y + 9, GearscopeStyle.BADGE_FILL);
        guiGraphics.fill(x, y + 1, x + badgeWidth, y + 8, GearscopeStyle.BADGE_FILL);
        // Adding 1 before halving rounds an odd leftover toward the right.
        guiGraphics.drawString(font, text, x + (badgeWidth - font.width(text) + 1) / 2, y + 1, GearscopeStyle.BADGE_TEXT, false);
        guiGraphics.pose().popPose();
    }

    private static Component tabLabel(int view) {
        return Component.translatable(VIEW_TITLE_KEYS[view]);
    }

    private ItemStack tabIcon(int view) {
        // Falls back to a barrier when no icon item is configured.
        GearscopeLayout.TabIcon icon = layout.attrTabIcons.get(VIEW_TAB_IDS[view]);
        ResourceLocation item = icon != null && icon.item() != null
                ? icon.item() : ResourceLocation.withDefaultNamespace("barrier");
        return displayStack(item, Potions.HEALING);
    }

    /**
     * The style to draw with: the configured one, resolved. {@code auto} becomes
     * the text layout when every label fits an equal share of the bar, and stays
     * {@code auto} (mixed icons and active label) otherwise.
     */
    private TabStyle effectiveTabStyle() {
        TabStyle style = GearscopeClientConfig.TAB_STYLE.get();
        if (style != TabStyle.AUTO) return style;
        List<Integer> views = tabViews();
        // Every tab gets an equal share after the gaps. A 150px bar with three tabs and 3px gaps
        // gives (150 - 6) / 3 = 48. This is reached only through tabs(), which callers use only
        // when hasTabs() holds, so the divisor is at least 2.
        int share = (tabBarWidth() - (views.size() - 1) * layout.attrTabGap) / views.size();
        // An equal share narrower than a text tab: stay mixed.
        if (share < layout.attrTabWidth) return TabStyle.AUTO;
        // A label that doesn't fit its equal share: stay mixed.
        for (int view : views)
            if (font.width(tabLabel(view)) > share - 4 - (badgeText(view) != null ? badgeWidth(badgeText(view)) + 1 : 0)) return TabStyle.AUTO;
        return TabStyle.TEXT;
    }

    private int tabBarWidth() {
        // The bar leaves room for the checkbox plus 2px on the right.
        return layout.scrollX2 - layout.scrollX1 - layout.attrCheckboxSize - 2;
    }

    /**
     * Resolve every tab's rectangle for this frame. Shared by rendering and
     * hit-testing so the two can never disagree about where a tab sits.
     *
     * In {@code auto} style the inactive tabs take their icon width and the
     * active tab the rest; if that is less than its own icon width, all tabs
     * become equal-width icon tabs.
     */
    private List<Tab> tabs(int x1) {
        List<Integer> views = tabViews();
        int gap = layout.attrTabGap;
        int free = tabBarWidth() - (views.size() - 1) * gap;

        TabStyle style = effectiveTabStyle();
        int[] widths = new int[views.size()];
        boolean auto = style == TabStyle.AUTO;
        if (auto) {
            int rest = free;
            int activeIndex = views.indexOf(view());
            for (int i = 0; i < views.size(); i++)
                if (i != activeIndex) {
                    widths[i] = iconTabWidth(views.get(i));
                    rest -= widths[i];
                }
            // activeIndex is -1 when the attributes view is shown but attrTabOrder gives it no
            // tab. In that case, as when the active tab would get less than its icon width, every
            // tab falls back to an equal-width icon tab.
            if (activeIndex < 0 || rest < iconTabWidth(views.get(activeIndex))) {
                auto = false;
                style = TabStyle.ICONS;   // too little room left for the active tab
            } else
                widths[activeIndex] = rest;   // what is left
        }
        if (!auto)
            for (int i = 0; i < views.size(); i++)
                widths[i] = free / views.size() + (i < free % views.size() ? 1 : 0);

        List<Tab> tabs = new ArrayList<>();
        int x = x1;
        for (int i = 0; i < views.size(); i++) {
            int view = views.get(i);
            boolean active = view == view();
            boolean icon = style == TabStyle.ICONS || auto;
            boolean text = style == TabStyle.TEXT || auto && active;
            tabs.add(new Tab(view, x, widths[i], icon, text));
            x += widths[i] + gap;
        }
        return tabs;
    }

    /** Width of an icon-only tab: the configured icon width, or the default. */
    private int iconTabWidth(int view) {
        GearscopeLayout.TabIcon icon = layout.attrTabIcons.get(VIEW_TAB_IDS[view]);
        return icon != null ? icon.width() : GearscopeLayout.DEFAULT_TAB_ICON_WIDTH;
    }

    private int effectCount() {
        LocalPlayer player = minecraft.player;
        // This counts the player's current effects, not the cached list, so between rebuilds the
        // badge can differ from the rows shown.
        return player == null ? 0 : ActiveEffects.visible(player).size();
    }

    /**
     * Color for an attribute value: the attribute's own style for the direction
     * of change ({@code BLUE} better, {@code RED} worse); neutral when unchanged,
     * for other styles and for attribute types other than ranged and boolean.
     */
    public static int valueColor(Attribute attribute, double value, double base) {
        // A BooleanAttribute is styled by whether it is on (value > 0), not by the direction of
        // change. A RangedAttribute is styled by whether the value rose above base.
        if (value == base) return COLOR_TEXT;
        ChatFormatting style;
        if (attribute instanceof RangedAttribute)
            style = attribute.getStyle(value > base);
        else if (attribute instanceof BooleanAttribute)
            style = attribute.getStyle(value > 0);
        else
            return COLOR_TEXT;   // other attribute types stay neutral

        return switch (style) {
            case BLUE -> COLOR_BETTER;
            case RED  -> COLOR_WORSE;
            default   -> COLOR_TEXT;
        };
    }

    // --------------------------------------------------------------- tooltips

    /**
     * Tooltips for the hide-unchanged checkbox, tabs whose name is cut short,
     * and the hovered resistance, effect or attribute row.
     */
    public void renderTooltip(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;

        // The checkbox tooltip takes precedence and stops here, so no row tooltip is drawn under
        // it.
        if (isOverCheckbox(left, top, mouseX, mouseY)) {
            guiGraphics.renderTooltip(font, Component.translatable("gearscope.attributes.hide_unchanged"), mouseX, mouseY);
            return;
        }

        if (hasTabs()) {
            int titleY = top + layout.attrTitleY;
            for (Tab tab : tabs(left + layout.scrollX1))
                if (mouseX >= tab.x() && mouseX < tab.x() + tab.width()
                        && mouseY >= titleY && mouseY < titleY + layout.attrTabHeight) {
                    // the name is fully visible already: repeating it adds nothing
                    if (!showsFullName(tab))
                        guiGraphics.renderTooltip(font, tabLabel(tab.view()), mouseX, mouseY);
                    return;
                }
        }

        Row hovered = rowAt(left, top, mouseX, mouseY);
        if (hovered instanceof ResistRow resist) {
            List<FormattedCharSequence> lines = new ArrayList<>();
            for (Component line : Resistances.tooltip(resist.visible(),
                    GearscopeClientConfig.ATTRIBUTES_IN_RESISTS.get(), COLOR_BETTER, COLOR_WORSE))
                lines.addAll(font.split(line, TOOLTIP_MAX_WIDTH));
            guiGraphics.renderTooltip(font, lines, mouseX, mouseY);
        } else if (hovered instanceof EffectRow effect) {
            guiGraphics.renderTooltip(font, ActiveEffects.tooltip(effect.effect(), font), mouseX, mouseY);
        } else if (hovered instanceof AttributeRow attr) {
            List<ClientTooltipComponent> tooltip =
                    AttributeSupports.get().tooltip(player, attr.instance(), font, TOOLTIP_MAX_WIDTH);
            // An empty tooltip shows nothing.
            if (!tooltip.isEmpty())
                guiGraphics.renderTooltipInternal(font, tooltip, mouseX, mouseY,
                        DefaultTooltipPositioner.INSTANCE);
        }
    }

    // ----------------------------------------------------------------- layout

    private int titleOffset() { return Math.max(0, (layout.attrTabHeight - 8) / 2); }
    private int checkboxOffset() { return Math.max(0, (layout.attrTabHeight - layout.attrCheckboxSize) / 2); }

    private int rowHeight(Row row) {
        // Only EffectRow carries its own height.
        if (row instanceof EffectRow effect) return effect.height();
        return row instanceof HeaderRow ? layout.attrHeaderHeight : layout.attrRowHeight;
    }

    private int listHeight() { return layout.scrollY2 - layout.attrListY; }

    private boolean isScrollbarVisible() { return contentHeight > listHeight(); }

    private int thumbHeight() {
        int h = listHeight();
        // Thumb is the visible fraction, floored so it stays grabbable on long lists.
        return Mth.clamp(h * h / Math.max(1, contentHeight), 8, h);
    }

    /** Right edge of row highlights and clicks – stops short of the scrollbar. */
    private int contentRight(int x2) {
        // When the scrollbar shows, rows stop 2px short of its track.
        return isScrollbarVisible() ? x2 - layout.attrScrollbarWidth - 2 : x2;
    }

    public boolean isMouseOver(int left, int top, double mouseX, double mouseY) {
        return mouseX >= left + layout.scrollX1 && mouseX < left + layout.scrollX2
                && mouseY >= top + layout.scrollY1 && mouseY < top + layout.scrollY2;
    }

    private boolean isOverList(int left, int top, double mouseX, double mouseY) {
        return mouseX >= left + layout.scrollX1 && mouseX < left + layout.scrollX2
                && mouseY >= top + layout.attrListY && mouseY < top + layout.scrollY2;
    }

    /** The hide-unchanged checkbox on the Attributes tab. */
    private boolean isOverCheckbox(int left, int top, double mouseX, double mouseY) {
        if (view() != VIEW_ATTRIBUTES) return false;
        int size = layout.attrCheckboxSize;
        int x = left + layout.scrollX2 - size;
        int y = top + layout.attrTitleY + checkboxOffset();
        // The hit area is 1px larger than the drawn box on every side.
        return mouseX >= x - 1 && mouseX < x + size + 1
                && mouseY >= y - 1 && mouseY < y + size + 1;
    }

    /** View of the tab under the cursor, or -1 (also whenever there are no tabs). */
    private int tabAt(int left, int top, double mouseX, double mouseY) {
        if (!hasTabs()) return -1;
        int titleY = top + layout.attrTitleY;
        if (mouseY < titleY || mouseY >= titleY + layout.attrTabHeight) return -1;
        for (Tab tab : tabs(left + layout.scrollX1))
            if (mouseX >= tab.x() && mouseX < tab.x() + tab.width()) return tab.view();
        return -1;
    }

    private boolean isOverScrollbar(int left, int top, double mouseX, double mouseY) {
        return isScrollbarVisible() && isOverList(left, top, mouseX, mouseY)
                && mouseX >= left + layout.scrollX2 - layout.attrScrollbarWidth - 1;
    }

    @Nullable
    private Row rowAt(int left, int top, double mouseX, double mouseY) {
        // The strip beside the content, where the scrollbar sits, never yields a row.
        if (!isOverList(left, top, mouseX, mouseY) || mouseX >= contentRight(left + layout.scrollX2)) return null;
        int y = top + layout.attrListY - scrollPixels();
        boolean first = true;
        for (Row row : rows) {
            boolean isHeader = row instanceof HeaderRow;
            // This is the same gap rule as render and rebuild, so the row found under the cursor
            // is the row drawn there.
            if (isHeader && !first) y += layout.attrGroupGap;
            first = false;
            int h = rowHeight(row);
            if (mouseY >= y && mouseY < y + h) return row;
            y += h;
        }
        return null;
    }

    /** @return true when the click was consumed. */
    public boolean mouseClicked(int left, int top, double mouseX, double mouseY, int button) {
        // Any click inside the panel is consumed, even when it hits nothing or uses another
        // button.
        if (!isMouseOver(left, top, mouseX, mouseY)) return false;
        if (button == 0) {
            int tab = tabAt(left, top, mouseX, mouseY);
            if (tab >= 0) {
                // Clicking the tab that is already active does nothing and plays no sound.
                if (tab != view()) {
                    selectedView = tab;
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    rebuild();
                }
            } else if (isOverCheckbox(left, top, mouseX, mouseY)) {
                GearscopeClientConfig.setHideUnchanged(!GearscopeClientConfig.HIDE_UNCHANGED.get());
                rebuild();
            } else if (isOverScrollbar(left, top, mouseX, mouseY)) {
                draggingScrollbar = true;
                scrollToMouse(top, mouseY);
            } else if (rowAt(left, top, mouseX, mouseY) instanceof HeaderRow header) {
                GearscopeClientConfig.setCollapsed(header.groupId(), !header.collapsed());
                rebuild();
            }
        }
        return true;
    }

    public boolean mouseDragged(int top, double mouseY) {
        if (!draggingScrollbar) return false;
        scrollToMouse(top, mouseY);
        return true;
    }

    public boolean mouseReleased() {
        boolean wasDragging = draggingScrollbar;
        draggingScrollbar = false;
        return wasDragging;
    }

    /** @return true when the wheel was consumed. */
    public boolean mouseScrolled(int left, int top, double mouseX, double mouseY, double scrollY) {
        if (!isMouseOver(left, top, mouseX, mouseY)) return false;
        // Each wheel event moves exactly one row, whatever its magnitude. A positive scrollY moves
        // toward the top, and setScrollRow clamps at both ends.
        setScrollRow(scrollRow() - (int) Math.signum(scrollY));
        return true;
    }

    private void scrollToMouse(int top, double mouseY) {
        int thumbH = thumbHeight();
        // The usable track starts half a thumb below the list top, so the thumb's centre follows
        // the cursor. With a 100px list and a 20px thumb, a cursor 50px under the list top gives
        // (50 - 10) / 80 = 0.5, which with maxScrollRow 6 picks row 3.
        double trackTop = top + layout.attrListY + thumbH / 2.0;
        double trackLength = Math.max(1, listHeight() - thumbH);
        double fraction = Mth.clamp((mouseY - trackTop) / trackLength, 0.0, 1.0);
        setScrollRow((int) Math.round(fraction * maxScrollRow));
    }
}
