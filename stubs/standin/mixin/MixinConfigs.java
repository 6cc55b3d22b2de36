// Stand-in host part: reads the mixin configs named by neoforge.mods.toml, the targets of their mixins and the mixins merged into a class.
package standin.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

final class MixinConfigs {

    static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    static final String MIXIN_DESC = "Lorg/spongepowered/asm/mixin/Mixin;";
    static final String MERGED_DESC = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    /** Reads a resource by its path ("a/b/C.class"); null when it does not exist. */
    interface Resources {
        InputStream open(String path) throws IOException;
    }

    /** One mixin of a config: its class name and the classes it targets (dotted names). */
    record MixinEntry(String config, String shortName, String className, List<String> targets) {
    }

    private MixinConfigs() {
    }

    /** The config values of the [[mixins]] entries of a mods.toml. */
    static List<String> configNames(InputStream modsToml) throws IOException {
        List<String> names = new ArrayList<>();
        try (Reader reader = new InputStreamReader(modsToml, StandardCharsets.UTF_8)) {
            Config toml = new TomlParser().parse(reader);
            Object mixins = toml.get("mixins");
            if (mixins == null) {
                return names;
            }
            if (!(mixins instanceof List<?> list)) {
                throw new IllegalStateException(MODS_TOML + ": mixins must be an array of tables ([[mixins]])");
            }
            for (Object entry : list) {
                // Each entry must be a table with a string config; a missing or non-string config
                // fails the whole read.
                if (!(entry instanceof Config table) || !(table.get("config") instanceof String name)) {
                    throw new IllegalStateException(MODS_TOML + ": a [[mixins]] entry has no config = \"...\"");
                }
                names.add(name);
            }
        }
        return names;
    }

    /** The mixins a config lists for the client and common side, with the targets read from their @Mixin. */
    static List<MixinEntry> mixins(String configName, Resources resources) throws IOException {
        JsonObject json;
        try (InputStream in = resources.open(configName)) {
            if (in == null) {
                throw new IllegalStateException("mixin config " + configName + " not found");
            }
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if (!json.has("package")) {
            throw new IllegalStateException("mixin config " + configName + " has no package");
        }
        String pkg = json.get("package").getAsString();
        List<MixinEntry> entries = new ArrayList<>();
        // The stand-in runs as an integrated client, so the common and the client lists apply.
        for (String list : List.of("mixins", "client")) {
            // Only the mixins and client lists are read; a server list in the config is never
            // listed or checked.
            JsonElement element = json.get(list);
            if (element == null) {
                continue;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement name : array) {
                String shortName = name.getAsString();
                String className = pkg + "." + shortName;
                entries.add(new MixinEntry(configName, shortName, className, targets(className, resources)));
            }
        }
        return entries;
    }

    /** The target classes named by the @Mixin annotation of a mixin class (value and targets). */
    static List<String> targets(String mixinClass, Resources resources) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = resources.open(mixinClass.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new IllegalStateException("mixin class " + mixinClass + " not found");
            }
            // SKIP_CODE leaves method bodies out, since only the class annotations are needed
            // here.
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : annotations(node.invisibleAnnotations, node.visibleAnnotations)) {
            if (!MIXIN_DESC.equals(annotation.desc) || annotation.values == null) {
                continue;
            }
            // ASM keeps annotation values as one flat list of name, value, name, value, so keys
            // sit at even indexes: for @Mixin(targets = "a/B") the list is ["targets", ["a/B"]]
            // and i takes only 0.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                String key = (String) annotation.values.get(i);
                Object value = annotation.values.get(i + 1);
                if ("value".equals(key)) {
                    for (Object type : (List<?>) value) {
                        // Class literals in value arrive as ASM Type objects; getClassName turns a
                        // descriptor such as Lnet/x/Foo; into net.x.Foo.
                        targets.add(((Type) type).getClassName());
                    }
                } else if ("targets".equals(key)) {
                    for (Object name : (List<?>) value) {
                        targets.add(((String) name).replace('/', '.'));
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            throw new IllegalStateException(mixinClass + " has no @Mixin annotation with a target");
        }
        return targets;
    }

    /** The mixins recorded by @MixinMerged on the methods of a class file. */
    static Set<String> merged(byte[] classBytes) {
        ClassNode node = new ClassNode();
        new ClassReader(classBytes).accept(node, ClassReader.SKIP_CODE);
        Set<String> mixins = new LinkedHashSet<>();
        for (MethodNode method : node.methods) {
            for (AnnotationNode annotation : annotations(method.visibleAnnotations, method.invisibleAnnotations)) {
                if (!MERGED_DESC.equals(annotation.desc) || annotation.values == null) {
                    continue;
                }
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    if ("mixin".equals(annotation.values.get(i))) {
                        mixins.add((String) annotation.values.get(i + 1));
                    }
                }
            }
        }
        return mixins;
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> first, List<AnnotationNode> second) {
        List<AnnotationNode> all = new ArrayList<>();
        if (first != null) {
            all.addAll(first);
        }
        if (second != null) {
            all.addAll(second);
        }
        return all;
    }
}
