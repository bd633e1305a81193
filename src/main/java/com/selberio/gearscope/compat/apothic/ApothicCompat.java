package com.selberio.gearscope.compat.apothic;

import com.selberio.gearscope.client.attributes.AttributeSupports;

/**
 * Apothic Attributes wiring.
 *
 * <p>The implementation is package-private so that only it imports this mod's classes.
 */
public final class ApothicCompat {

    /**
     * The mod id this compat targets.
     */
    public static final String MOD_ID = "apothic_attributes";

    private ApothicCompat() {
    }

    /**
     * Installs the Apothic Attributes support.
     */
    public static void initClient() {
        // Apothic Attributes classes are first touched here, through the package-private
        // implementation.
        AttributeSupports.set(new ApothicAttributeSupport());
    }
}
