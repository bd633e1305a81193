// Stand-in for Minecraft's FeatureFlagSet: a set of enabled features (no features here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
