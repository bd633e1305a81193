/*
 * Holds the pixel geometry the Gearscope screens draw with and a static slot naming the layout in
 * use. Callers fill a Builder's public fields, whose defaults form the shipped layout, then call
 * build(). The constructor copies every field into a final one, cloning arrays and copying
 * collections, and derives a few values from builder fields: the down-arrow y, slots per page, the
 * page-arrow y and the title y. The player-render helpers compute the entity's center and box from
 * the feet y, scale and offset. setCurrent swaps the whole instance, so readers of current() never
 * see a half-changed layout.
 */
package com.selberio.gearscope.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Pixel positions used by the Gearscope screens.
 *
 * <p>Instances are immutable and created through {@link Builder}. The
 * active instance is held in a static, volatile slot; GUI code reads it
 * via {@link #current()}.
 */
public final class GearscopeLayout {

	/**
	 * A named slot position, made from one entry of Builder.places with x and y taken from the
	 * array's first two elements.
	 */
	public record Place(String name, int x, int y) {}

	/** Default frame width of a tab icon. */
	public static final int DEFAULT_TAB_ICON_WIDTH = 24;

	/** Built-in attribute-tab ids. */
	public static final String TAB_ATTRIBUTES = "attributes";

	public static final String TAB_EFFECTS = "effects";

	public static final String TAB_RESISTANCES = "resistances";

	/**
	 * One tab icon, given as a texture or an item.
	 *
	 * @param width the frame's width
	 */
	public record TabIcon(@Nullable ResourceLocation texture,
			@Nullable ResourceLocation item, int width) {}

	/**
	 * Mutable staging area: set fields directly, then build(). Each build() takes a snapshot, so
	 * later edits to this builder don't reach layouts already built.
	 */
	public static final class Builder {
		// window & canvas
		public int screenWidth = 480;
		public int screenHeight = 270;
		public ResourceLocation backgroundTexture = ResourceLocation.fromNamespaceAndPath(
				"gearscope", "textures/gui/background.png");
		public int backgroundTextureWidth = 1440;
		public int backgroundTextureHeight = 810;

		// player inventory
		public int armorX = 27, armorY[] = {24, 42, 60, 78}; // helmet..boots
		public int offhandX = 27, offhandY = 96;
		public int inventoryX = 77, inventoryRowY[] = {163, 181, 199};
		public int slotStep = 18, hotbarY = 221;
		public int[] craftX = {243, 261}, craftY = {171, 189};
		public int resultX = 252, resultY = 213, craftArrowY = 207;
		/**
		 * Maps a slot name to {x, y}; only indexes 0 and 1 are read. Insertion order becomes the
		 * order of the built places list, and putting an existing name again replaces its value
		 * but keeps its first position.
		 */
		public final LinkedHashMap<String, int[]> places = new LinkedHashMap<>();

		// attribute column
		public int tabX = 25, tabY = 169, tabStep = 13, tabWidth = 11, tabHeight = 12, tabsVisible = 5, tabScrollUpY = 160;
		public int arrowWidth = 11, arrowHeight = 7;

		// extra-inventory / accessory strip
		public int[] tabSlotX = {38, 56};
		/**
		 * With two tabSlotX columns and 4 rows, a page holds 8 slots. The page arrows sit one
		 * pixel below the last row: 165 + 4 * 18 + 1 = 238.
		 */
		public int tabSlotY = 165, tabSlotStep = 18, tabSlotRows = 4;
		public int pagePrevX = 38, pageNextX = 62;

		// title icon buttons
		public int cosmeticButtonX = 62, cosmeticButtonY = 20, cosmeticButtonSize = 12;
		public int recipeButtonX = 239, recipeButtonY = 215, recipeButtonSize = 12;
		public int modButtonsX = 78, modButtonsY = 20, modButtonSize = 12, modButtonStep = 14;

		// character render (the box position is derived, see playerBoxX1/playerBoxY1)
		public int playerCenterX = 151, playerFeetY = 126, playerScale = 40;
		public int playerBoxWidth = 80, playerBoxHeight = 100;
		public float playerYOffset = 0.0625F;

		// content viewport
		public int scrollX1 = 315, scrollY1 = 27, scrollX2 = 449, scrollY2 = 233;

		// attribute list geometry
		public int attrListY = 42;
		public int attrCheckboxSize = 8, attrScrollbarWidth = 3;
		public int attrHeaderHeight = 11, attrRowHeight = 10, attrGroupGap = 3, attrIconSize = 9;

		// section tabs in the title bar
		public int attrTabWidth = 60, attrTabHeight = 14, attrTabGap = 2;
		/**
		 * The built layout copies this with Map.copyOf, which drops insertion order and throws
		 * NullPointerException on a null key or value. Button order comes from attrTabOrder
		 * instead.
		 */
		public final LinkedHashMap<String, TabIcon> attrTabIcons = new LinkedHashMap<>();
		public int attrTabIconSize = 12;
		// The built-in sections, in button order.
		public List<String> attrTabOrder = List.of(
				TAB_ATTRIBUTES, TAB_RESISTANCES, TAB_EFFECTS);

		// potion-effect tiles
		public int effectTileWidth = 25, effectTileHeight = 28,
				effectTileGap = 2, effectFrameGap = 5,
				effectTileIconSize = 18, effectRowHeight = 11;

		public Builder() {
			// The left body columns work out to x = 84 - 31 + 28 = 81 and 84 - 31 + 50 = 103,
			// mirrored by the right columns at 183 and 205. Rows step 20 pixels, from y = 52 down
			// to 112.
			places.put("body_left_outer_top", new int[] {84 - 31 + 28, 52});
			places.put("body_left_top", new int[] {84 - 31 + 50, 52});
			places.put("body_right_top", new int[] {183, 52});
			places.put("body_right_outer_top", new int[] {205, 52});
			places.put("body_left_outer_mid", new int[] {84 - 31 + 28, 72});
			places.put("body_left_mid", new int[] {84 - 31 + 50, 72});
			places.put("body_right_mid", new int[] {183, 72});
			places.put("body_right_outer_mid", new int[] {205, 72});
			places.put("body_left_outer_waist", new int[] {84 - 31 + 28, 92});
			places.put("body_left_waist", new int[] {84 - 31 + 50, 92});
			places.put("body_right_waist", new int[] {183, 92});
			places.put("body_right_outer_waist", new int[] {205, 92});
			places.put("body_left_outer_low", new int[] {84 - 31 + 28, 112});
			places.put("body_left_low", new int[] {84 - 31 + 50, 112});
			places.put("body_right_low", new int[] {183, 112});
			places.put("body_right_outer_low", new int[] {205, 112});
			places.put("strip_left_6", new int[] {27, 114});
			// The right strip sits at x = 238 + 18 = 256, with rows at the same y values as the
			// armor column plus 114.
			places.put("strip_right_1", new int[] {238 + 18, 24});
			places.put("strip_right_2", new int[] {238 + 18, 42});
			places.put("strip_right_3", new int[] {238 + 18, 60});
			places.put("strip_right_4", new int[] {238 + 18, 78});
			places.put("strip_right_5", new int[] {238 + 18, 96});
			places.put("strip_right_6", new int[] {238 + 18, 114});
			attrTabIcons.put(TAB_ATTRIBUTES, new TabIcon(null,
					ResourceLocation.withDefaultNamespace("iron_sword"), DEFAULT_TAB_ICON_WIDTH));
			attrTabIcons.put(TAB_EFFECTS, new TabIcon(null,
					ResourceLocation.withDefaultNamespace("potion"), DEFAULT_TAB_ICON_WIDTH));
			attrTabIcons.put(TAB_RESISTANCES, new TabIcon(null,
					ResourceLocation.withDefaultNamespace("shield"), DEFAULT_TAB_ICON_WIDTH));
		}

		public GearscopeLayout build() {
			return new GearscopeLayout(this);
		}
	}

	/** The shipped layout. */
	public static final GearscopeLayout DEFAULT = new Builder().build();

	/**
	 * Volatile, so a layout set on one thread is visible to the GUI thread reading current().
	 * Starts as DEFAULT.
	 */
	private static volatile GearscopeLayout current = DEFAULT;

	public static GearscopeLayout current() {
		return current;
	}

	/**
	 * No null check is made, so a null argument is stored and returned by later current() calls.
	 */
	public static void setCurrent(GearscopeLayout layout) {
		current = layout;
	}

	public final int screenWidth, screenHeight;
	public final ResourceLocation backgroundTexture;
	public final int backgroundTextureWidth, backgroundTextureHeight;
	public final int armorX, armorY[];
	public final int offhandX, offhandY;
	public final int inventoryX, inventoryRowY[];
	public final int slotStep, hotbarY;
	public final int[] craftX, craftY;
	public final int resultX, resultY, craftArrowY;
	public final List<Place> places;
	private final Map<String, Place> placesByName;
	public final int tabX, tabY, tabStep, tabWidth, tabHeight, tabsVisible;
	/** the up arrow's y; the down arrow sits directly below the visible tabs */
	public final int tabScrollUpY, tabScrollDownY;
	public final int arrowWidth, arrowHeight;
	public final int[] tabSlotX;
	public final int tabSlotY, tabSlotStep, tabSlotRows, tabSlotsPerPage;
	public final int pagePrevX, pageNextX, pageArrowY;
	public final int cosmeticButtonX, cosmeticButtonY, cosmeticButtonSize;
	public final int recipeButtonX, recipeButtonY, recipeButtonSize;
	public final int modButtonsX, modButtonsY, modButtonSize, modButtonStep;
	public final int playerCenterX, playerFeetY, playerScale;
	public final int playerBoxWidth, playerBoxHeight;
	public final float playerYOffset;
	public final int scrollX1, scrollY1, scrollX2, scrollY2;
	public final int attrTitleY, attrListY, attrCheckboxSize, attrScrollbarWidth;
	public final int attrHeaderHeight, attrRowHeight, attrGroupGap, attrIconSize;
	public final int attrTabWidth, attrTabHeight, attrTabGap, attrTabIconSize;
	public final Map<String, TabIcon> attrTabIcons;
	public final List<String> attrTabOrder;
	public final int effectTileWidth, effectTileHeight, effectTileGap,
			effectFrameGap, effectTileIconSize, effectRowHeight;

	private GearscopeLayout(Builder b) {
		screenWidth = b.screenWidth;
		screenHeight = b.screenHeight;
		backgroundTexture = b.backgroundTexture;
		backgroundTextureWidth = b.backgroundTextureWidth;
		backgroundTextureHeight = b.backgroundTextureHeight;
		armorX = b.armorX;
		armorY = b.armorY.clone();
		offhandX = b.offhandX;
		offhandY = b.offhandY;
		inventoryX = b.inventoryX;
		inventoryRowY = b.inventoryRowY.clone();
		slotStep = b.slotStep;
		hotbarY = b.hotbarY;
		craftX = b.craftX.clone();
		craftY = b.craftY.clone();
		resultX = b.resultX;
		resultY = b.resultY;
		craftArrowY = b.craftArrowY;
		// One pass fills both the ordered list and the name index, so each name maps to the same
		// Place instance that appears in the list.
		List<Place> placeList = new ArrayList<>();
		Map<String, Place> byName = new LinkedHashMap<>();
		b.places.forEach((slot, xy) -> {
			Place place = new Place(slot, xy[0], xy[1]);
			placeList.add(place);
			byName.put(slot, place);
		});
		// Both copies are unmodifiable. The map is for lookup only, since Map.copyOf keeps no
		// order; iteration order comes from the places list.
		places = List.copyOf(placeList);
		placesByName = Map.copyOf(byName);
		tabX = b.tabX;
		tabY = b.tabY;
		tabStep = b.tabStep;
		tabWidth = b.tabWidth;
		tabHeight = b.tabHeight;
		tabsVisible = b.tabsVisible;
		tabScrollUpY = b.tabScrollUpY;
		// Derived at build time from the builder, so changing tabY, tabsVisible or tabStep moves
		// the down arrow as well.
		tabScrollDownY = b.tabY + b.tabsVisible * b.tabStep;
		arrowWidth = b.arrowWidth;
		arrowHeight = b.arrowHeight;
		tabSlotX = b.tabSlotX.clone();
		tabSlotY = b.tabSlotY;
		tabSlotStep = b.tabSlotStep;
		tabSlotRows = b.tabSlotRows;
		// Uses the column count from the tabSlotX array length, so adding a column x grows a page
		// by tabSlotRows slots.
		tabSlotsPerPage = b.tabSlotX.length * b.tabSlotRows;
		pagePrevX = b.pagePrevX;
		pageNextX = b.pageNextX;
		pageArrowY = b.tabSlotY + b.tabSlotRows * b.tabSlotStep + 1;
		cosmeticButtonX = b.cosmeticButtonX;
		cosmeticButtonY = b.cosmeticButtonY;
		cosmeticButtonSize = b.cosmeticButtonSize;
		recipeButtonX = b.recipeButtonX;
		recipeButtonY = b.recipeButtonY;
		recipeButtonSize = b.recipeButtonSize;
		modButtonsX = b.modButtonsX;
		modButtonsY = b.modButtonsY;
		modButtonSize = b.modButtonSize;
		modButtonStep = b.modButtonStep;
		playerCenterX = b.playerCenterX;
		playerFeetY = b.playerFeetY;
		playerScale = b.playerScale;
		playerBoxWidth = b.playerBoxWidth;
		playerBoxHeight = b.playerBoxHeight;
		playerYOffset = b.playerYOffset;
		scrollX1 = b.scrollX1;
		scrollY1 = b.scrollY1;
		scrollX2 = b.scrollX2;
		scrollY2 = b.scrollY2;
		// Tied to the viewport top rather than read from a separate builder field.
		attrTitleY = b.scrollY1;
		attrListY = b.attrListY;
		attrCheckboxSize = b.attrCheckboxSize;
		attrScrollbarWidth = b.attrScrollbarWidth;
		attrHeaderHeight = b.attrHeaderHeight;
		attrRowHeight = b.attrRowHeight;
		attrGroupGap = b.attrGroupGap;
		attrIconSize = b.attrIconSize;
		attrTabWidth = b.attrTabWidth;
		attrTabHeight = b.attrTabHeight;
		attrTabGap = b.attrTabGap;
		attrTabIcons = Map.copyOf(b.attrTabIcons);
		attrTabIconSize = b.attrTabIconSize;
		attrTabOrder = List.copyOf(b.attrTabOrder);
		effectTileWidth = b.effectTileWidth;
		effectTileHeight = b.effectTileHeight;
		effectTileGap = b.effectTileGap;
		effectFrameGap = b.effectFrameGap;
		effectTileIconSize = b.effectTileIconSize;
		effectRowHeight = b.effectRowHeight;
	}

	@Nullable
	public Place place(String slot) {
		// Returns null for any name not put into Builder.places.
		return placesByName.get(slot);
	}

	/**
	 * The y of the entity render's center, derived from the feet y, the
	 * scale and the y offset.
	 */
	public float playerCenterY() {
		// With the defaults: 126 - 40 * (0.9 + 0.0625) = 126 - 38.5 = 87.5.
		return playerFeetY - playerScale * (0.9F + playerYOffset);
	}

	/** Left edge of the entity render's box, centered on playerCenterX. */
	public int playerBoxX1() {
		// Integer division truncates, so an odd width leaves the box one pixel wider on the right.
		// Defaults: 151 - 80 / 2 = 111.
		return playerCenterX - playerBoxWidth / 2;
	}

	public int playerBoxY1() {
		// Uses float division so the half-height isn't truncated before rounding. Defaults: 87.5 -
		// 50 = 37.5, which Math.round turns into 38.
		return Math.round(playerCenterY() - playerBoxHeight / 2f);
	}
}
