// Stand-in for Minecraft's Registry: ids mapped to entries, each entry with its holder.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override ResourceKey<? extends Registry<T>> key();

    @Nullable ResourceLocation getKey(T value);

    @Nullable T get(@Nullable ResourceLocation id);

    Set<ResourceLocation> keySet();

    boolean containsKey(ResourceLocation id);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    Holder.Reference<T> register(ResourceLocation id, T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }
}
