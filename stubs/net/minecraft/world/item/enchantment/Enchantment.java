// Stand-in for Minecraft's data-driven Enchantment: a description and the item tag it supports.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, TagKey<Item> supportedItems) {
    /** What an anvil or /enchant asks before putting this enchantment on a stack. */
    public boolean canEnchant(ItemStack stack) {
        return stack.is(supportedItems);
    }
}
