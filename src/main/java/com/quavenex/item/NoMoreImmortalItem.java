/*
 * Builds the tooltip for a curio item that inherits use-to-equip and a permanent glint from its
 * parent class. All of its text comes from translation keys that share one prefix, and two blank
 * literal lines separate the title, the description and the include lines.
 */
package com.quavenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Curio that stops the L2Hostility Undying trait from reviving mobs killed by the wearer
 * (see {@link com.quavenex.mixin.UndyingTraitMixin}).
 */
public class NoMoreImmortalItem extends BypassCurioItem {
    /**
     * Shared key prefix; each tooltip line appends a suffix such as ".title" or ".desc".
     */
    private static final String KEY = "item.icy_l2hostility_small_extra.no_more_immortal";

    public NoMoreImmortalItem(Properties properties) {
        super(properties);
    }

    /**
     * Appends six lines in display order and never reads the stack, context or flag, so every
     * stack of this item shows the same tooltip.
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> list, TooltipFlag flag) {
        // Title line wrapped in corner brackets.
        list.add(Component.literal("『 ")
                .withStyle(ChatFormatting.DARK_BLUE)
                .append(Component.translatable(KEY + ".title")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" 』").withStyle(ChatFormatting.DARK_BLUE)));
        // An empty literal adds a blank spacer line.
        list.add(Component.literal(""));
        // The gold label and the white description share one line, with the description appended
        // to the label.
        list.add(Component.translatable(KEY + ".label")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(KEY + ".desc").withStyle(ChatFormatting.WHITE)));
        // Included effects
        list.add(Component.literal(""));
        // Only two include lines are added, keyed by the suffixes include_1 and include_3.
        list.add(Component.translatable(KEY + ".include_1").withStyle(ChatFormatting.GRAY));
        list.add(Component.translatable(KEY + ".include_3").withStyle(ChatFormatting.GRAY));
    }
}
