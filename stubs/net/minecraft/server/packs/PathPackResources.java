// Stand-in for Minecraft's PathPackResources: a pack read from a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final PackLocationInfo location;
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.location = location;
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        Path p = root.resolve(String.join("/", path));
        return Files.isRegularFile(p) ? () -> Files.newInputStream(p) : null;
    }

    /** Every file below <type dir>/<namespace>/<path>, named by its path inside the namespace. */
    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path nsRoot = root.resolve(type.getDirectory()).resolve(namespace);
        Path dir = nsRoot.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).sorted().forEach(f -> output.accept(
                ResourceLocation.fromNamespaceAndPath(namespace, nsRoot.relativize(f).toString().replace('\\', '/')),
                () -> Files.newInputStream(f)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        try (Stream<Path> dirs = Files.list(root.resolve(type.getDirectory()))) {
            // This stub takes any folder name as a namespace and keeps whatever was gathered when
            // listing fails, while the game skips names that are not valid namespaces and logs a
            // warning.
            dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
        } catch (IOException e) {
            return out;
        }
        return out;
    }

    @Override public PackLocationInfo location() { return location; }

    @Override public void close() {}

    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) { this.content = content; }

        @Override public PackResources openPrimary(PackLocationInfo location) { return new PathPackResources(location, content); }

        /**
         * This stub ignores the metadata and opens only the pack folder, while the game's supplier
         * also adds the overlay folders that the metadata names.
         */
        @Override public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) { return openPrimary(location); }
    }
}
