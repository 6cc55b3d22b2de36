// Stand-in for Minecraft's Language: the loaded en_us translations; unknown keys read as themselves.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    /**
     * This starts empty until inject replaces it, so every key reads as itself here; the game's
     * instance starts loaded with its own en_us translations.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) {
        this.storage = storage;
    }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    /** Reads assets/NAMESPACE/lang/en_us.json of every given namespace from the class path. */
    public static Language loadFrom(ClassLoader loader, Collection<String> namespaces) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String ns : namespaces) {
            Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                        map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return new Language(map);
    }

    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }

    public boolean has(String key) { return storage.containsKey(key); }
}
