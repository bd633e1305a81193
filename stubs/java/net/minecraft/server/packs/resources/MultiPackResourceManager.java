// Stand-in for Minecraft's MultiPackResourceManager: packs in order, lowest first (the classpath's assets, then resource-pack folders).
package net.minecraft.server.packs.resources;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;

public class MultiPackResourceManager implements ResourceManager {
    private final List<PackResources> packs;

    /**
     * Packs are kept as given, while Minecraft's manager also reads each pack's filter section so
     * higher packs can hide lower entries.
     */
    public MultiPackResourceManager(List<PackResources> packs) {
        this.packs = List.copyOf(packs);
    }

    /** The classpath's assets (pack "mod_resources", lowest), then each folder (pack "file/<name>"), later folders higher. */
    public static MultiPackResourceManager create(List<Path> resourcePackFolders) {
        List<PackResources> packs = new ArrayList<>();
        packs.add(classpathPack());
        for (Path folder : resourcePackFolders) {
            packs.add(new PathPackResources("file/" + folder.getFileName(), List.of(folder)));
        }
        return new MultiPackResourceManager(packs);
    }

    public static PackResources classpathPack() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(MultiPackResourceManager.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                roots.add(Path.of(uri).getParent());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list the classpath's assets", e);
        }
        return new PathPackResources("mod_resources", roots);
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = getResourceStack(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            Path file = pack.getResource(location);
            if (file != null) stack.add(new Resource(pack, file));
        }
        return stack;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        packs.forEach(pack -> namespaces.addAll(pack.getNamespaces()));
        return namespaces;
    }

    @Override
    public Stream<PackResources> listPacks() {
        return packs.stream();
    }
}
