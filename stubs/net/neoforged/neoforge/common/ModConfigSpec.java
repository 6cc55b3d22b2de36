// Stand-in for NeoForge's ModConfigSpec: typed options with comments and ranges, loaded from a TOML file.
package net.neoforged.neoforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

/**
 * Nothing loads this spec on its own: a caller must run load before any get, whereas NeoForge's
 * config tracker loads registered files itself.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() { return loaded; }

    /**
     * Stand-in for the loader's config tracker: reads the TOML file (written with defaults and comments when
     * missing); a number outside its range is corrected to the nearest bound, a missing or mistyped value takes its
     * default, and the file is corrected.
     */
    public void load(Path file) throws java.io.IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            boolean changed = false;
            for (ConfigValue<?> v : values) {
                Object raw = config.get(v.path);
                Object fixed = v.accept(raw);
                if (!Objects.equals(fixed, raw)) {
                    config.set(v.path, fixed);
                    changed = true;
                }
                if (v.comment != null) config.setComment(v.path, v.comment);
            }
            sectionComments.forEach(config::setComment);
            // Corrections are written back without notice, whereas NeoForge's tracker logs a
            // warning when a file needs correcting.
            if (changed || !Files.exists(file)) config.save();
        }
        // Only this flag is set, whereas NeoForge also posts a loading event on the mod's bus once
        // a file is read.
        loaded = true;
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        /** The value corrected into range, or null when it is of the wrong type. */
        private final UnaryOperator<Object> correct;
        private T value;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, UnaryOperator<Object> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.correct = correct;
        }

        /** Takes the file's value, corrected into range (the default when missing or mistyped); returns what the file should hold. */
        @SuppressWarnings("unchecked")
        Object accept(Object raw) {
            if (raw instanceof Number n && defaultValue instanceof Double) raw = n.doubleValue();
            if (raw instanceof Long l && defaultValue instanceof Integer && l == l.intValue()) raw = l.intValue();
            Object fixed = raw == null ? null : correct.apply(raw);
            value = fixed == null ? defaultValue : (T) fixed;
            return value;
        }

        public List<String> getPath() { return path; }

        public T getDefault() { return defaultValue; }

        /** Sets the value in memory, as a config screen does before saving. */
        public void set(T value) { this.value = value; }

        public T get() {
            if (!spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean def, String comment) {
            super(path, def, comment, o -> o instanceof Boolean ? o : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer def, String comment, int min, int max) {
            super(path, def, comment, o -> o instanceof Integer i ? Math.max(min, Math.min(max, i)) : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Double def, String comment, double min, double max) {
            super(path, def, comment, o -> o instanceof Double d ? Math.max(min, Math.min(max, d)) : null);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // On an empty path this throws IndexOutOfBoundsException, whereas NeoForge's builder
            // checks first and throws IllegalArgumentException.
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return List.copyOf(p);
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def, comment));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, rangeComment(min, max), min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, rangeComment(min, max), min, max));
        }

        private String rangeComment(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + " Range: " + min + " ~ " + max;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), sectionComments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }
}
