// Stand-in for Minecraft's DataComponentType: a typed item component with its saved form.
package net.minecraft.core.component;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final ResourceLocation id;
    private final Serializer<T> serializer;

    DataComponentType(ResourceLocation id, Serializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public ResourceLocation id() { return id; }

    public Serializer<T> serializer() { return serializer; }

    @Override public String toString() { return id.toString(); }

    /** How a component is written into and read from a saved item stack; null for transient ones. */
    public interface Serializer<T> {
        Tag save(T value, HolderLookup.Provider registries);

        T load(Tag tag, HolderLookup.Provider registries);
    }
}
