package com.selberio.gearscope.client;

import com.selberio.gearscope.Gearscope;

import net.minecraft.resources.ResourceLocation;

/**
 * Shared colors and textures of the Gearscope screen.
 *
 * <p>Colors are ARGB values ({@code 0xAARRGGBB}).</p>
 */
public final class GearscopeStyle {

    private GearscopeStyle() {}

    // Textures
    /** The 18×18 texture of a regular slot. */
    public static final ResourceLocation SLOT = Gearscope.id("textures/gui/slot.png");
    /** The 18×18 texture of a cosmetic slot. */
    public static final ResourceLocation SLOT_COSMETIC = Gearscope.id("textures/gui/slot_cosmetic.png");
    /** The edge length of a slot texture. */
    public static final int SLOT_TEXTURE_SIZE = 18;

    // Surfaces
    public static final int TAB_FILL = 0xF0261A10;
    public static final int TAB_BORDER = 0xFF82643E;
    /**
     * Fully opaque, unlike TAB_FILL and TAB_HOVER_FILL at alpha 0xF0 (about 94 %).
     */
    public static final int TAB_SELECTED_FILL = 0xFF5C3E22;
    public static final int TAB_SELECTED_BORDER = 0xFFEBC373;
    public static final int TAB_HOVER_FILL = 0xF03A2818;
    /** The arrow buttons next to the tab list. */
    public static final int ARROW = 0xFFDCBE78;
    public static final int ARROW_HOVER = 0xFFF5DCA0;
    public static final int ARROW_DISABLED = 0xFF5A4A36;

    // The cosmetic-slot toggle
    public static final int COSMETIC_FILL = 0xFF28120C;
    public static final int COSMETIC_BORDER = 0xFFCDA55A;
    public static final int COSMETIC_ACTIVE_FILL = 0xFF3C2418;
    public static final int COSMETIC_ACTIVE_BORDER = 0xFFB48CDC;

    // The attribute list
    public static final int ATTR_TEXT = 0xFF3A2414;
    /**
     * ATTR_HEADER, ATTR_CHECKBOX and TAB_ACTIVE_TEXT have the same value.
     */
    public static final int ATTR_HEADER = 0xFF6E1C18;
    public static final int ATTR_BETTER = 0xFF1E641E;
    public static final int ATTR_WORSE = 0xFFA01E1E;
    /**
     * Black at alpha 0x18 (24/255, about 9 %), so a hovered row only darkens slightly.
     */
    public static final int ATTR_ROW_HOVER = 0x18000000;
    public static final int ATTR_SCROLLBAR_TRACK = 0xFFD8C8A4;
    public static final int ATTR_SCROLLBAR_THUMB = 0xFF6E4A2A;
    /** The checkbox frame. */
    public static final int ATTR_CHECKBOX = 0xFF6E1C18;

    // Effect tiles
    public static final int EFFECT_TILE_BENEFICIAL = 0xFF8CE08C;
    public static final int EFFECT_TILE_HARMFUL = 0xFFFF7A6E;
    public static final int EFFECT_TILE_NEUTRAL = 0xFFE6DCC8;
    /** An ambient (beacon) effect. */
    public static final int EFFECT_AMBIENT = 0xFF5FB4DC;
    /**
     * Same RGB as EFFECT_AMBIENT, but at alpha 0x60 (96/255, about 38 %).
     */
    public static final int EFFECT_AMBIENT_BACKGROUND = 0x605FB4DC;

    // Tabs
    public static final int TAB_ACTIVE_FILL = 0x30FFFFFF;
    /**
     * Black at alpha 0x14 (about 8 %), against the active fill's white at 0x30 (about 19 %).
     */
    public static final int TAB_INACTIVE_FILL = 0x14000000;
    public static final int TAB_ACTIVE_TEXT = 0xFF6E1C18;
    public static final int TAB_INACTIVE_TEXT = 0xFF6E5A44;
    public static final int TAB_INACTIVE_BORDER = 0xFF9A8466;

    // Small shared accents
    public static final int BADGE_FILL = 0xFF7A1E18;
    public static final int BADGE_TEXT = 0xFFFFFFFF;
}
