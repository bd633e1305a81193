// Stand-in for Minecraft's PackResources: one pack of assets/<namespace>/<path> files.
package net.minecraft.server.packs;

import java.nio.file.Path;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface PackResources {
    String packId();

    /** The file of this asset in the pack, or null. */
    @Nullable
    Path getResource(ResourceLocation location);

    Set<String> getNamespaces();
}
