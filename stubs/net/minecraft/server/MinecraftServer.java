// Stand-in for Minecraft's integrated MinecraftServer: registries, packs and the data they hold, one level, players.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;

public class MinecraftServer {
    private final PackRepository packRepository;
    private final RegistryAccess registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private GameProfile singleplayerProfile;

    /** Selects every available pack, builds the data-driven registries from them, then loads tags and recipes. */
    public MinecraftServer(PackRepository packRepository) {
        this.packRepository = packRepository;
        packRepository.reload();
        packRepository.setSelected(packRepository.getAvailableIds());
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> r : BuiltInRegistries.REGISTRY) registries.add(r);
        // Damage types come from code here rather than from the packs' JSON as in Minecraft, so a
        // pack cannot change or add them.
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        registries.add(damageTypes);
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        listJson("enchantment").forEach((id, json) -> enchantments.register(id, parseEnchantment(json.getAsJsonObject())));
        registries.add(enchantments);
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(registries);
        this.overworld = new ServerLevel(this);
        loadData();
    }

    /**
     * Keeps only the description and a supported-items tag, while Minecraft's enchantment also has
     * weight, costs, slots and effects.
     */
    private static Enchantment parseEnchantment(JsonObject json) {
        JsonElement desc = json.get("description");
        String key = desc.isJsonObject() ? desc.getAsJsonObject().get("translate").getAsString() : desc.getAsString();
        String items = json.get("supported_items").getAsString().replaceFirst("^#", "");
        return new Enchantment(Component.translatable(key), TagKey.create(Registries.ITEM, ResourceLocation.parse(items)));
    }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public PackRepository getPackRepository() { return packRepository; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public void setSingleplayerProfile(GameProfile profile) { this.singleplayerProfile = profile; }

    /**
     * Compares whole profiles, while Minecraft matches the owner by name, ignoring case.
     */
    public boolean isSingleplayerOwner(GameProfile profile) { return profile.equals(singleplayerProfile); }

    /** The stand-in runs on one thread: tasks queued for the server thread run at once. */
    public CompletableFuture<Void> submit(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    /** As /reload: rescans the pack sources, selects the given packs and reloads tags and recipes from them. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.reload();
        packRepository.setSelected(selectedIds);
        loadData();
        return CompletableFuture.completedFuture(null);
    }

    private void loadData() {
        // Only these four registries get tags, while Minecraft binds tags for every registry.
        bindTags(BuiltInRegistries.ITEM, "item");
        bindTags(BuiltInRegistries.ENTITY_TYPE, "entity_type");
        bindTags(BuiltInRegistries.ATTRIBUTE, "attribute");
        bindTags(registryAccess.registryOrThrow(Registries.ENCHANTMENT), "enchantment");
        recipeManager.apply(listJson("recipe"));
    }

    /** Every data/<ns>/<dir>/**.json of the selected packs, later packs overriding earlier ones. */
    public Map<ResourceLocation, JsonElement> listJson(String dir) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        forEachJson(dir, (id, json) -> out.put(id, json));
        return out;
    }

    private void forEachJson(String dir, java.util.function.BiConsumer<ResourceLocation, JsonElement> action) {
        for (Pack pack : packRepository.getSelectedPacks()) {
            try (PackResources res = pack.open()) {
                for (String ns : res.getNamespaces(PackType.SERVER_DATA)) {
                    res.listResources(PackType.SERVER_DATA, ns, dir, (file, in) -> {
                        if (!file.getPath().endsWith(".json")) return;
                        String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - 5);
                        try (Reader r = new InputStreamReader(in.get(), StandardCharsets.UTF_8)) {
                            action.accept(ResourceLocation.fromNamespaceAndPath(ns, path), JsonParser.parseReader(r));
                        } catch (IOException | RuntimeException e) {
                            System.out.println("[data] couldn't read " + file + " in " + pack.getId() + ": " + e);
                        }
                    });
                }
            }
        }
    }

    /** Tag files in vanilla format ({"replace": bool, "values": [id or #tag]}); each entry's holder gets its tags. */
    private <T> void bindTags(Registry<T> registry, String kind) {
        Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
        forEachJson("tags/" + kind, (id, json) -> {
            // Values written as objects with id and required fail in getAsString and lose the
            // whole file, while Minecraft accepts that form.
            JsonObject o = json.getAsJsonObject();
            // An entry that is no valid id throws here, so the whole file is logged and skipped, as the game does.
            o.getAsJsonArray("values").forEach(v -> ResourceLocation.parse(v.getAsString().replaceFirst("^#", "")));
            if (o.has("replace") && o.get("replace").getAsBoolean()) raw.remove(id);
            List<String> values = raw.computeIfAbsent(id, k -> new ArrayList<>());
            o.getAsJsonArray("values").forEach(v -> values.add(v.getAsString()));
        });
        Map<ResourceLocation, Set<ResourceLocation>> members = new HashMap<>();
        // Unknown ids and missing referenced tags are dropped without notice, while Minecraft
        // refuses to load such a tag.
        for (ResourceLocation tag : raw.keySet()) members.put(tag, resolve(tag, raw, new HashSet<>()));
        for (ResourceLocation id : registry.keySet()) {
            Holder.Reference<T> ref = registry.getHolder(id).orElseThrow();
            List<TagKey<T>> tags = new ArrayList<>();
            members.forEach((tag, ids) -> { if (ids.contains(id)) tags.add(TagKey.create(registry.key(), tag)); });
            ref.bindTags(tags);
        }
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, Set<ResourceLocation> seen) {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        for (String v : raw.getOrDefault(tag, List.of())) {
            if (v.startsWith("#")) out.addAll(resolve(ResourceLocation.parse(v.substring(1)), raw, seen));
            else out.add(ResourceLocation.parse(v));
        }
        return out;
    }
}
