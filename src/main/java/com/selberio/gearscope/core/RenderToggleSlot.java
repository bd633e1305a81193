package com.selberio.gearscope.core;

/**
 * A slot whose stored item may or may not be rendered on the character,
 * with a way to flip that state.
 */
public interface RenderToggleSlot {
    boolean gearscope$rendersOnCharacter();

    /**
     * Flips the value later returned by gearscope$rendersOnCharacter.
     */
    void gearscope$toggleRendering();
}
