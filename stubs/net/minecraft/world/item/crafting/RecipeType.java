// Stand-in for Minecraft's RecipeType.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Not put in any registry here, unlike Minecraft's CRAFTING.
     */
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {
        @Override public String toString() { return "minecraft:crafting"; }
    };
}
