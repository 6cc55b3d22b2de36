// Stand-in for Minecraft's Ingredient: an item list or an item tag, read as {"item": id} or {"tag": id}.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    /** The tag's members are looked up at each call, so a reload of tags is seen. */
    public ItemStack[] getItems() {
        List<Item> out = new ArrayList<>(items);
        if (tag != null) {
            for (Item item : BuiltInRegistries.ITEM) if (item.builtInRegistryHolder().is(tag)) out.add(item);
        }
        return out.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        // An empty stack never matches; in the game an empty ingredient matches an empty stack.
        if (stack == null || stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    public boolean isEmpty() { return tag == null && items.isEmpty(); }

    public static final Codec<Ingredient> CODEC_NONEMPTY = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Ingredient input, DynamicOps<T> ops, T prefix) {
            String key = input.tag != null ? "tag" : "item";
            // Writes only the first item; the game writes several items as a list.
            String value = input.tag != null ? input.tag.location().toString() : BuiltInRegistries.ITEM.getKey(input.items.get(0)).toString();
            return ops.mergeToMap(prefix, java.util.Map.of(ops.createString(key), ops.createString(value)));
        }

        @Override
        public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
            // Reads one object only, and the item wins over a tag; the game also reads lists and
            // rejects both keys together.
            return ops.getMap(input).flatMap(map -> {
                T item = map.get("item");
                T tag = map.get("tag");
                if (item != null) return ops.getStringValue(item).flatMap(Ingredient::ofItemId).map(i -> Pair.of(i, input));
                if (tag != null) return ops.getStringValue(tag).map(s -> Pair.of(of(TagKey.create(Registries.ITEM, ResourceLocation.parse(s))), input));
                return DataResult.error(() -> "Ingredient needs an \"item\" or a \"tag\"");
            });
        }
    };

    private static DataResult<Ingredient> ofItemId(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) return DataResult.error(() -> "Unknown item '" + id + "'");
        return DataResult.success(of(BuiltInRegistries.ITEM.get(rl)));
    }

    /** Sent as the list of matching item ids, as the game sends an ingredient's contents. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
        (buf, ing) -> {
            ItemStack[] stacks = ing.getItems();
            buf.writeVarInt(stacks.length);
            // Only ids are written; the game writes whole stacks, counts and components included.
            for (ItemStack s : stacks) buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(s.getItem()));
        },
        buf -> {
            int n = buf.readVarInt();
            List<Item> items = new ArrayList<>();
            for (int i = 0; i < n; i++) items.add(BuiltInRegistries.ITEM.get(buf.readResourceLocation()));
            return new Ingredient(items, null);
        });
}
