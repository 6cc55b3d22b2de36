// Stand-in for Minecraft's RecipeManager: recipes decoded from data/*/recipe/*.json through their serializers' codecs.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

    /** Replaces every recipe; a file with an unknown type or that fails to decode is skipped with a message. */
    public void apply(Map<ResourceLocation, JsonElement> files) {
        byName.clear();
        // Unknown types and decode failures are printed to standard output here, while Minecraft's
        // manager logs them through its logger.
        files.forEach((id, json) -> {
            String type = json.isJsonObject() && json.getAsJsonObject().has("type") ? json.getAsJsonObject().get("type").getAsString() : "";
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.tryParse(type));
            if (serializer == null) {
                System.out.println("[recipes] skipped " + id + ": unknown type '" + type + "'");
                return;
            }
            serializer.codec().codec().parse(JsonOps.INSTANCE, json)
                .resultOrPartial(err -> System.out.println("[recipes] skipped " + id + ": " + err))
                .ifPresent(recipe -> byName.put(id, new RecipeHolder<>(id, recipe)));
        });
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        // No empty-input check comes first here, unlike Minecraft's manager, which returns empty
        // for an empty input before matching.
        for (RecipeHolder<?> holder : byName.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) { return Optional.ofNullable(byName.get(id)); }

    public Collection<RecipeHolder<?>> getRecipes() { return byName.values(); }
}
