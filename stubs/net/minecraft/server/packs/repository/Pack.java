// Stand-in for Minecraft's Pack: an available pack, its metadata and how to open it.
package net.minecraft.server.packs.repository;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads pack.mcmeta; a pack without a readable one is refused (null), as the game does. */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        try (PackResources pack = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = pack.getRootResource("pack.mcmeta");
            if (meta == null) return null;
            try (InputStream in = meta.get()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
                // This stub reads the description only as a plain string, so a description given
                // as a JSON text component fails here and the pack is refused, where the game
                // parses it as a component.
                Metadata md = new Metadata(Component.literal(json.get("description").getAsString()), json.get("pack_format").getAsInt());
                return new Pack(location, resources, md, selection);
            }
        } catch (Exception e) {
            System.out.println("[packs] couldn't read " + location.id() + ": " + e);
            return null;
        }
    }

    public String getId() { return location.id(); }

    public PackLocationInfo location() { return location; }

    public Metadata metadata() { return metadata; }

    public PackSelectionConfig selectionConfig() { return selectionConfig; }

    public boolean isRequired() { return selectionConfig.required(); }

    public Position getDefaultPosition() { return selectionConfig.defaultPosition(); }

    public PackResources open() { return resources.openFull(location, metadata); }

    public enum Position { TOP, BOTTOM }

    public record Metadata(Component description, int packFormat) {}

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
