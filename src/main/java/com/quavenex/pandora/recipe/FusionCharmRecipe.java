/*
 * Defines a shapeless recipe that combines an exact number of matching charms and exact material
 * slot counts into a fusion charm. matches tallies charms and materials slot by slot, and assemble
 * copies the charm stacks in slot order and hands them to FusionCharmItem.create. The serializer
 * rebuilds instances through the constructor and accessors. Material entries reuse
 * CharmUpgradeRecipe.MaterialEntry, so their codecs are shared with the upgrade recipe.
 */
package com.quavenex.pandora.recipe;

import com.google.common.collect.ImmutableList;
import com.quavenex.item.ModItems;
import com.quavenex.pandora.FusionCharmItem;
import com.quavenex.pandora.ModRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class FusionCharmRecipe implements CraftingRecipe {
	private final Ingredient charm;
	/**
	 * The exact number of charm slots required, not a minimum.
	 */
	private final int charmCount;
	private final List<CharmUpgradeRecipe.MaterialEntry> materials;

	public FusionCharmRecipe(Ingredient charm, int charmCount, List<CharmUpgradeRecipe.MaterialEntry> materials) {
		this.charm = charm;
		this.charmCount = charmCount;
		this.materials = ImmutableList.copyOf(materials);
	}

	public Ingredient charm() {
		return this.charm;
	}

	public int charmCount() {
		return this.charmCount;
	}

	public List<CharmUpgradeRecipe.MaterialEntry> materials() {
		return this.materials;
	}

	@Override
	public boolean matches(CraftingInput input, Level level) {
		int charms = 0;
		int[] counts = new int[this.materials.size()];
		for (int i = 0; i < input.size(); i++) {
			ItemStack stack = input.getItem(i);
			if (stack.isEmpty()) continue;
			// Unlike CharmUpgradeRecipe, this recipe does not check charm levels. Because this
			// test runs first, a stack accepted by both the charm and a material counts as a
			// charm.
			if (this.charm.test(stack)) {
				charms++;
				continue;
			}
			boolean matched = false;
			for (int m = 0; m < this.materials.size(); m++) {
				if (this.materials.get(m).ingredient().test(stack)) {
					// As in CharmUpgradeRecipe, this counts slots, not stack sizes, so a slot of
					// 3 adds only 1 toward a material count.
					counts[m]++;
					matched = true;
					break;
				}
			}
			if (!matched) return false;
		}
		// Example: with charmCount 2 and one material X×1, a grid of two charms plus X matches; a
		// third charm or a second X fails.
		if (charms != this.charmCount) return false;
		for (int m = 0; m < this.materials.size(); m++) {
			if (counts[m] != this.materials.get(m).count()) return false;
		}
		return true;
	}

	@Override
	public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
		List<ItemStack> charms = new ArrayList<>();
		// Stops once charmCount copies are taken; matches guarantees exactly that many, so the
		// list passed on holds every charm in slot order.
		for (int i = 0; i < input.size() && charms.size() < this.charmCount; i++) {
			ItemStack stack = input.getItem(i);
			if (!stack.isEmpty() && this.charm.test(stack)) {
				charms.add(stack.copy());
			}
		}
		return FusionCharmItem.create(charms, registries);
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		// The recipe-book preview is a bare fusion charm without the data that assemble builds
		// from the inputs.
		return new ItemStack(ModItems.FUSION_CHARM.get());
	}

	@Override
	public NonNullList<Ingredient> getIngredients() {
		NonNullList<Ingredient> inputs = NonNullList.create();
		for (int i = 0; i < this.charmCount; i++) {
			inputs.add(this.charm);
		}
		for (CharmUpgradeRecipe.MaterialEntry entry : this.materials) {
			for (int i = 0; i < entry.count(); i++) {
				inputs.add(entry.ingredient());
			}
		}
		return inputs;
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		// The same total as the size of getIngredients; for example, 2 charms and material counts
		// of 1 and 2 need 5 slots.
		return width * height >= this.charmCount + this.materials.stream().mapToInt(CharmUpgradeRecipe.MaterialEntry::count).sum();
	}

	@Override
	public CraftingBookCategory category() {
		return CraftingBookCategory.MISC;
	}

	@Override
	public RecipeSerializer<?> getSerializer() {
		return ModRecipes.FUSION_CHARM_SERIALIZER.get();
	}
}
