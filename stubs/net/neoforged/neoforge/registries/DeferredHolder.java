// Stand-in for NeoForge's DeferredHolder: a holder that binds to its registry entry once registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * This stub has no equals or hashCode override, so two holders for the same key compare unequal,
 * unlike NeoForge's DeferredHolder, which compares by key.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @SuppressWarnings("unchecked")
    private Optional<Holder.Reference<R>> bound() {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
        return registry == null ? Optional.empty() : registry.get(key);
    }

    public boolean isBound() { return bound().isPresent(); }

    @Override
    public R value() {
        return bound().orElseThrow(() -> new NullPointerException("Trying to access unbound value: " + key)).value();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() { return (T) value(); }

    public ResourceLocation getId() { return key.location(); }

    @Override public ResourceKey<R> getKey() { return key; }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public boolean is(TagKey<R> tag) { return bound().map(h -> h.is(tag)).orElse(false); }
}
