package com.quavenex.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Base for the bypass curio items: they can be equipped by using them and always
 * render with the enchantment glint.
 */
public abstract class BypassCurioItem extends Item implements ICurioItem {

    public BypassCurioItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquipFromUse(SlotContext ctx, ItemStack stack) {
        // Always true, so right-clicking the item equips it into a matching Curios slot.
        return true;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always renders with the glint, whatever the stack's enchantments.
        return true;
    }
}
