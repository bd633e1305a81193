// Stand-in for Minecraft's ResourceManager: assets looked up over the packs, the highest pack winning.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    /** Every pack's copy, lowest pack first. */
    List<Resource> getResourceStack(ResourceLocation location);

    Set<String> getNamespaces();

    Stream<PackResources> listPacks();
}
