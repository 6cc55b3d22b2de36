// Stand-in host part: weaves the mod's mixins into the compiled classes once at build time (process-classes).
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Usage: {@code MixinWeaver <classes folder>}. Reads the mixin configs of the [[mixins]] entries of
 * META-INF/neoforge.mods.toml in that folder, runs every target class of their mixins through the
 * Mixin transformer and writes the result in place. The unwoven bytes are kept beside the folder
 * (mixin-originals/), so a woven class whose mixins changed is woven again from its original, and an
 * up-to-date woven class is left alone. Any failure throws.
 */
public final class MixinWeaver {

    private MixinWeaver() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            throw new IllegalArgumentException("usage: MixinWeaver <classes folder>");
        }
        weave(Path.of(args[0]).toAbsolutePath().normalize());
    }

    static void weave(Path classes) throws IOException {
        Path modsToml = classes.resolve(MixinConfigs.MODS_TOML);
        if (!Files.isRegularFile(modsToml)) {
            throw new IllegalStateException("mixin weaver: " + modsToml + " not found");
        }
        List<String> configs;
        try (InputStream in = Files.newInputStream(modsToml)) {
            configs = MixinConfigs.configNames(in);
        }
        if (configs.isEmpty()) {
            System.out.println("[mixin] no [[mixins]] in " + modsToml + ", nothing to weave");
            return;
        }
        MixinConfigs.Resources resources = path -> {
            Path file = classes.resolve(path);
            return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
        };

        // Target class -> mixins (class names) that must end up merged into it.
        Map<String, Set<String>> expected = new LinkedHashMap<>();
        Map<String, Path> mixinFiles = new LinkedHashMap<>();
        for (String config : configs) {
            for (MixinConfigs.MixinEntry entry : MixinConfigs.mixins(config, resources)) {
                mixinFiles.put(entry.className(), classFile(classes, entry.className()));
                for (String target : entry.targets()) {
                    if (!Files.isRegularFile(classFile(classes, target))) {
                        throw new IllegalStateException("mixin weaver: target " + target + " of mixin " + entry.className()
                                + " (" + config + ") is not a class under " + classes);
                    }
                    expected.computeIfAbsent(target, t -> new LinkedHashSet<>()).add(entry.className());
                }
            }
        }
        for (String target : expected.keySet()) {
            if (mixinFiles.containsKey(target)) {
                throw new IllegalStateException("mixin weaver: " + target + " is both a mixin and a target");
            }
        }

        Path originals = classes.resolveSibling("mixin-originals");
        List<String> toWeave = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : expected.entrySet()) {
            String target = entry.getKey();
            Path file = classFile(classes, target);
            Path original = originals.resolve(classes.relativize(file));
            byte[] bytes = Files.readAllBytes(file);
            Set<String> merged = MixinConfigs.merged(bytes);
            if (merged.isEmpty()) {
                // Freshly compiled: keep the unwoven bytes for a later re-weave.
                Files.createDirectories(original.getParent());
                Files.write(original, bytes);
                toWeave.add(target);
            } else if (merged.equals(entry.getValue()) && !newerMixin(file, entry.getValue(), mixinFiles)) {
                System.out.println("[mixin] already woven " + target + ": " + String.join(", ", merged));
            } else {
                // Woven earlier with other or older mixins: start again from the unwoven bytes.
                if (!Files.isRegularFile(original)) {
                    throw new IllegalStateException("mixin weaver: " + target + " was woven with " + merged
                            + " but needs " + entry.getValue() + " and its unwoven original is gone; run mvn clean");
                }
                Files.copy(original, file, StandardCopyOption.REPLACE_EXISTING);
                toWeave.add(target);
            }
        }
        if (toWeave.isEmpty()) {
            return;
        }

        IMixinTransformer transformer = boot(configs);
        for (String target : toWeave) {
            Path file = classFile(classes, target);
            byte[] bytes = Files.readAllBytes(file);
            byte[] woven = transformer.transformClassBytes(target, target, bytes);
            Set<String> merged = woven == null ? Set.of() : MixinConfigs.merged(woven);
            Set<String> missing = new LinkedHashSet<>(expected.get(target));
            missing.removeAll(merged);
            if (!missing.isEmpty()) {
                throw new IllegalStateException("mixin weaver: " + target + " came out of the transformer without "
                        + missing + " (merged: " + merged + ")");
            }
            Path temp = file.resolveSibling(file.getFileName() + ".weaving");
            Files.write(temp, woven);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            System.out.println("[mixin] woven " + target + ": " + String.join(", ", merged));
        }
    }

    /** Boots Mixin with the stand-in service, adds the configs and returns a transformer in the DEFAULT phase. */
    private static IMixinTransformer boot(List<String> configs) {
        MixinBootstrap.init();
        String service = org.spongepowered.asm.service.MixinService.getService().getName();
        if (!StandinMixinService.NAME.equals(service)) {
            throw new IllegalStateException("mixin weaver: Mixin picked the service " + service
                    + " instead of the stand-in one; check META-INF/services and the class path order");
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs) {
            Mixins.addConfiguration(config);
        }
        StandinMixinService.enterDefaultPhase();
        return StandinMixinService.createTransformer();
    }

    /** True when a mixin class file is newer than the woven target, so the target must be woven again. */
    private static boolean newerMixin(Path target, Set<String> mixins, Map<String, Path> mixinFiles) throws IOException {
        long woven = Files.getLastModifiedTime(target).toMillis();
        for (String mixin : mixins) {
            if (Files.getLastModifiedTime(mixinFiles.get(mixin)).toMillis() > woven) {
                return true;
            }
        }
        return false;
    }

    private static Path classFile(Path classes, String className) {
        return classes.resolve(className.replace('.', '/') + ".class");
    }
}
