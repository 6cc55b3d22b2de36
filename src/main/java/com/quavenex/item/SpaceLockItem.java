package com.quavenex.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Curio that stops ender teleports of mobs near the wearer and the L2Hostility Ender trait's
 * dodge against the wearer's attacks (see {@link com.quavenex.event.TeleportCancelHandler} and
 * {@link com.quavenex.mixin.EnderTraitMixin}).
 */
public class SpaceLockItem extends BypassCurioItem {
    /**
     * Prefix of every translation key in this tooltip; the lang file must define .title, .label,
     * .desc, .include_1 and .include_2 under it.
     */
    private static final String KEY = "item.icy_l2hostility_small_extra.space_lock";

    public SpaceLockItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> list, TooltipFlag flag) {
        // Title line wrapped in corner brackets.
        list.add(Component.literal("『 ")
                .withStyle(ChatFormatting.DARK_BLUE)
                .append(Component.translatable(KEY + ".title")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(" 』").withStyle(ChatFormatting.DARK_BLUE)));
        list.add(Component.literal(""));
        list.add(Component.translatable(KEY + ".label")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.translatable(KEY + ".desc").withStyle(ChatFormatting.WHITE)));
        list.add(Component.literal(""));
        // One include line per effect: nearby ender teleports, then the Ender trait's dodge.
        list.add(Component.translatable(KEY + ".include_1").withStyle(ChatFormatting.GRAY));
        list.add(Component.translatable(KEY + ".include_2").withStyle(ChatFormatting.GRAY));
    }
}
