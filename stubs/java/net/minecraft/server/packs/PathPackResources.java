// Stand-in for Minecraft's PathPackResources: a pack read from one or more roots (folders or jar roots) holding assets/.
package net.minecraft.server.packs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * May span several roots, with the first root holding the file winning, while Minecraft's class
 * reads a single root.
 */
public record PathPackResources(String packId, List<Path> roots) implements PackResources {
    @Override
    @Nullable
    public Path getResource(ResourceLocation location) {
        for (Path root : roots) {
            Path file = root.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) return file;
        }
        return null;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (Path root : roots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> dirs = Files.list(assets)) {
                dirs.filter(Files::isDirectory).map(dir -> dir.getFileName().toString().replace("/", ""))
                        .filter(ResourceLocation::isValidNamespace).forEach(namespaces::add);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return namespaces;
    }
}
