// Stand-in for Minecraft's DataComponents: the item components the mod reads and writes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final Map<ResourceLocation, DataComponentType<?>> BY_ID = new LinkedHashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", new DataComponentType.Serializer<>() {
        @Override public CompoundTag save(CustomData value, net.minecraft.core.HolderLookup.Provider registries) { return value.copyTag(); }

        @Override public CustomData load(net.minecraft.nbt.Tag tag, net.minecraft.core.HolderLookup.Provider registries) {
            return CustomData.of((CompoundTag) tag);
        }
    });

    /** Saved as {levels: {enchantment id: level}}; ids the registries do not know are dropped. */
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", new DataComponentType.Serializer<>() {
        @Override public CompoundTag save(ItemEnchantments value, net.minecraft.core.HolderLookup.Provider registries) {
            CompoundTag levels = new CompoundTag();
            value.entrySet().forEach(e -> levels.putInt(e.getKey().getKey().location().toString(), e.getIntValue()));
            CompoundTag tag = new CompoundTag();
            tag.put("levels", levels);
            return tag;
        }

        @Override public ItemEnchantments load(net.minecraft.nbt.Tag tag, net.minecraft.core.HolderLookup.Provider registries) {
            ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            CompoundTag levels = ((CompoundTag) tag).getCompound("levels");
            var lookup = registries.lookup(Registries.ENCHANTMENT);
            for (String id : levels.getAllKeys()) {
                lookup.flatMap(l -> l.get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(id))))
                    .ifPresent(h -> out.set(h, ((NumericTag) levels.get(id)).getAsInt()));
            }
            return out.toImmutable();
        }
    });

    /**
     * The null serializer leaves this component out of saved stacks in this stub, while the game
     * saves attribute modifiers with the item.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null);

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, DataComponentType.Serializer<T> serializer) {
        DataComponentType<T> type = new DataComponentType<>(ResourceLocation.withDefaultNamespace(name), serializer);
        BY_ID.put(type.id(), type);
        return type;
    }
}
