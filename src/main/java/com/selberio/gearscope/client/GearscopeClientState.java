package com.selberio.gearscope.client;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Client-side UI state that lives across screen openings.
 */
final class GearscopeClientState {

    /** The last selected tab, or null if none was selected. */
    @Nullable
    static String selectedTab;

    /** Scroll offset of the tab list. */
    static int tabScroll;

    /** Whether the cosmetic slots are currently shown. */
    static boolean cosmeticMode;

    /** Stored page state per tab id. */
    static final Map<String, Integer> TAB_PAGES = new HashMap<>();

    /**
     * Only static fields. They keep their values for the whole client session, and nothing here
     * clears them.
     */
    private GearscopeClientState() {
    }

}
