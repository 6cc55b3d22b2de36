// Stand-in for L2Hostility's LegendaryTrait: the base of the legendary traits.
package dev.xkmc.l2hostility.content.traits.legendary;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import net.minecraft.ChatFormatting;

public class LegendaryTrait extends MobTrait {
    public LegendaryTrait(ChatFormatting style) {
        super(style);
    }
}
