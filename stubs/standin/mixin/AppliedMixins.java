// Stand-in host part: reports the mixins that are really merged into the loaded game classes.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

public final class AppliedMixins {

    private AppliedMixins() {
    }

    /**
     * The mixins (names as listed in their config, e.g. "DamageReductionCapMixin") of every config named by
     * the [[mixins]] entries of each META-INF/neoforge.mods.toml on the class path, in config order, each
     * checked against the loaded target classes: a listed mixin whose target carries no
     * {@code @MixinMerged(mixin = "<that mixin>")} method throws IllegalStateException.
     */
    public static List<String> applied() {
        ClassLoader loader = AppliedMixins.class.getClassLoader();
        try {
            Set<String> configs = new LinkedHashSet<>();
            Enumeration<URL> tomls = loader.getResources(MixinConfigs.MODS_TOML);
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    configs.addAll(MixinConfigs.configNames(in));
                }
            }
            List<String> applied = new ArrayList<>();
            for (String config : configs) {
                for (MixinConfigs.MixinEntry entry : MixinConfigs.mixins(config, loader::getResourceAsStream)) {
                    for (String target : entry.targets()) {
                        if (!mergedInto(target, loader).contains(entry.className())) {
                            throw new IllegalStateException("mixin " + entry.className() + " (" + config
                                    + ") is not woven into " + target
                                    + "; the classes must be built through the process-classes phase");
                        }
                    }
                    applied.add(entry.shortName());
                }
            }
            return applied;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Set<String> mergedInto(String target, ClassLoader loader) {
        Class<?> type;
        try {
            type = Class.forName(target, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("mixin target " + target + " is not on the class path", e);
        }
        Set<String> mixins = new LinkedHashSet<>();
        for (Method method : type.getDeclaredMethods()) {
            MixinMerged merged = method.getAnnotation(MixinMerged.class);
            if (merged != null) {
                mixins.add(merged.mixin());
            }
        }
        return mixins;
    }
}
