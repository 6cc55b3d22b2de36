// Stand-in for Minecraft's ItemStack: an item, a count and components; saved as {id, count (1..99), components}.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /**
     * Reads only the item's default; the game reads the stack's max_stack_size component.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        Object v = components.get(type);
        // Only attribute modifiers fall back to the item; in the game every component not set on
        // the stack comes from the item's defaults.
        if (v == null && type == DataComponents.ATTRIBUTE_MODIFIERS && !isEmpty()) v = item.getDefaultAttributeModifiers();
        return (T) v;
    }

    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        if (value == null) components.remove(type);
        else components.put(type, value);
        return value;
    }

    public void remove(DataComponentType<?> type) { components.remove(type); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments current = get(DataComponents.ENCHANTMENTS);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(current == null ? ItemEnchantments.EMPTY : current);
        // Overwrites the level; the game's upgrade keeps the higher of the current and the new
        // level.
        m.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, count);
        out.components.putAll(components);
        return out;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack out = copy();
        out.setCount(count);
        return out;
    }

    /**
     * Ignores a custom_name component, which in the game replaces the item's name.
     */
    public Component getHoverName() { return getItem().getName(this); }

    public boolean hasFoil() { return getItem().isFoil(this); }

    /** The tooltip as the game builds it: name, the item's own lines, then ItemTooltipEvent listeners. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // The name is left unstyled and nothing follows the item's own lines; the game colours the
        // name by rarity and adds enchantment and attribute lines before the event.
        MutableComponent name = Component.empty().append(getHoverName());
        lines.add(name);
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The game's codec takes counts of 1 to 99 only.
        if (count > 99) throw new IllegalStateException("Value " + count + " outside of range [1:99]");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            if (type.serializer() != null) comps.put(type.id().toString(), ((DataComponentType.Serializer) type.serializer()).save(value, registries));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }

    /** Unknown items, a missing id or a count below one fail, as the game's codec does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || c.getInt("count") <= 0) return Optional.empty();
        ItemStack out = new ItemStack(BuiltInRegistries.ITEM.get(id), c.getInt("count"));
        CompoundTag comps = c.getCompound("components");
        for (String key : comps.getAllKeys()) {
            DataComponentType type = DataComponents.BY_ID.get(ResourceLocation.parse(key));
            if (type == null || type.serializer() == null) return Optional.empty();
            out.components.put(type, type.serializer().load(comps.get(key), registries));
        }
        return Optional.of(out);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return Objects.equals(a.components, b.components);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
