/*
 * Registers the two custom recipe serializers, charm_upgrade and fusion_charm, in the mod's
 * namespace. Each holder supplies its serializer's shared INSTANCE.
 */
package com.quavenex.pandora;

import com.quavenex.pandora.recipe.CharmUpgradeRecipeSerializer;
import com.quavenex.pandora.recipe.FusionCharmRecipeSerializer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 本模组自定义 RecipeSerializer 注册表。 */
public class ModRecipes {

	/**
	 * The DeferredRegister only takes effect once it is registered on the mod event bus, and
	 * neither holder can be resolved before then.
	 */
	public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
		DeferredRegister.create(Registries.RECIPE_SERIALIZER, "icy_l2hostility_small_extra");

	/** 宝珠强化配方。 */
	public static final DeferredHolder<RecipeSerializer<?>, CharmUpgradeRecipeSerializer>
		CHARM_UPGRADE_SERIALIZER = RECIPE_SERIALIZERS.register("charm_upgrade",
			() -> CharmUpgradeRecipeSerializer.INSTANCE);

	/** 融合宝珠配方。 */
	public static final DeferredHolder<RecipeSerializer<?>, FusionCharmRecipeSerializer>
		FUSION_CHARM_SERIALIZER = RECIPE_SERIALIZERS.register("fusion_charm",
			() -> FusionCharmRecipeSerializer.INSTANCE);

	/**
	 * Holds static fields only and is never instantiated.
	 */
	private ModRecipes() {}
}
