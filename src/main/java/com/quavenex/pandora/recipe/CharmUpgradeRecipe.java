/*
 * Defines a shapeless crafting recipe that raises a charm's stored level by one. matches sorts
 * each filled slot into either the charm or the first material entry whose ingredient accepts it,
 * and checks the totals only after the scan. assemble then copies the first charm stack found and
 * writes the next level onto it. CharmUpgradeRecipeSerializer reads the recipe data through the
 * three accessors and rebuilds it through the constructor, so their order and types must stay in
 * step with that serializer's codecs.
 */
package com.quavenex.pandora.recipe;

import com.google.common.collect.ImmutableList;
import com.quavenex.pandora.CharmLevelData;
import com.quavenex.pandora.ModRecipes;
import com.quavenex.pandora.PandoraCharmConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Shapeless upgrade: exactly one charm whose level equals this recipe's level, plus materials
 * whose slot counts equal each entry's count.
 */
public class CharmUpgradeRecipe implements CraftingRecipe {
    /**
     * Pairs an ingredient with the number of grid slots it must fill; FusionCharmRecipe reuses
     * this type and both of its codecs.
     */
    public record MaterialEntry(Ingredient ingredient, int count) {
        /**
         * A missing "count" decodes as 1, and CODEC_NONEMPTY rejects an empty ingredient.
         */
        public static final Codec<MaterialEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(MaterialEntry::ingredient),
            Codec.INT.optionalFieldOf("count", 1).forGetter(MaterialEntry::count))
            .apply(inst, MaterialEntry::new));

        /**
         * The network form writes the ingredient and then the count as a var-int, so encoding and
         * decoding share this field order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MaterialEntry> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, MaterialEntry::ingredient,
            ByteBufCodecs.VAR_INT, MaterialEntry::count,
            MaterialEntry::new);
    }

    /**
     * The exact level an input charm must already have; a recipe whose level has reached the
     * configured maximum never matches.
     */
    private final int level;
    private final Ingredient charm;
    private final List<MaterialEntry> materials;

    public CharmUpgradeRecipe(int level, Ingredient charm, List<MaterialEntry> materials) {
        this.level = level;
        this.charm = charm;
        // Copied into an immutable list so later changes to the caller's list cannot alter a
        // loaded recipe.
        this.materials = ImmutableList.copyOf(materials);
    }

    public int level() {
        return this.level;
    }

    public Ingredient charm() {
        return this.charm;
    }

    public List<MaterialEntry> materials() {
        return this.materials;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Checked first so that no charm already at the cap can be upgraded past it.
        if (this.level >= PandoraCharmConfig.MAX_LEVEL.get()) {
            return false;
        }
        
        int charmCount = 0;
        int[] found = new int[this.materials.size()];
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            // The charm test runs before the material tests, so a stack that both ingredients
            // accept is taken as the charm. A second charm is counted here and rejected later by
            // the charmCount check.
            if (this.charm.test(stack)) {
                if (CharmLevelData.getLevel(stack) != this.level) {
                    return false;
                }
                charmCount++;
                continue;
            }
            int index = -1;
            // The first entry whose ingredient accepts the stack wins, so with overlapping
            // ingredients the earlier entry gets the slot.
            for (int j = 0; j < this.materials.size(); j++) {
                if (this.materials.get(j).ingredient().test(stack)) {
                    index = j;
                    break;
                }
            }
            // A stack that is neither the charm nor a listed material rejects the whole grid.
            if (index < 0) {
                return false;
            }
            // Counts come from slots, not stack sizes, because crafting takes one item from each
            // slot: a count of 3 needs three slots.
            found[index]++;
        }
        
        if (charmCount != 1) {
            return false;
        }
        // Counts must be exact, not minimums. Example: with entries A×2 and B×1, a grid of a
        // level-matching charm, A, A and B gives found = [2, 1] and matches; one more A makes
        // found[0] = 3 and fails.
        for (int i = 0; i < this.materials.size(); i++) {
            if (found[i] != this.materials.get(i).count()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // 找到第一个匹配的魔晶
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && this.charm.test(stack)) {
                ItemStack result = stack.copy();
                result.setCount(1);
                // The level is read from the stack rather than from this.level; matches has
                // already made them equal, and min clamps the result to the cap. Example: level 2
                // with a maximum of 5 yields 3.
                int nextLevel = Math.min(PandoraCharmConfig.MAX_LEVEL.get(), CharmLevelData.getLevel(stack) + 1);
                CharmLevelData.setLevel(result, nextLevel);
                return result;
            }
        }
        // Reached only for a grid holding no charm, which matches would have rejected.
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // 获取魔晶原料的第一个可能物品
        ItemStack[] items = this.charm.getItems();
        if (items.length == 0) {
            return ItemStack.EMPTY;
        }
        ItemStack result = items[0].copy();
        result.setCount(1);
        // Uses the recipe's own level, because no real input stack is available for this preview.
        CharmLevelData.setLevel(result, Math.min(PandoraCharmConfig.MAX_LEVEL.get(), this.level + 1));
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> inputs = NonNullList.create();
        // 首先添加魔晶
        inputs.add(this.charm);
        // 重复相应的材料
        for (MaterialEntry entry : this.materials) {
            // The list ends up holding 1 + the sum of the counts, the same total that
            // canCraftInDimensions requires.
            for (int i = 0; i < entry.count; i++) {
                inputs.add(entry.ingredient);
            }
        }
        return inputs;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Example: counts 2 and 1 need 4 slots, so a 2x2 grid passes and a 1x3 grid does not.
        return width * height >= 1 + this.materials.stream().mapToInt(MaterialEntry::count).sum();
    }

    @Override
    public CraftingBookCategory category() {
        return CraftingBookCategory.MISC;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.CHARM_UPGRADE_SERIALIZER.get();
    }
}
