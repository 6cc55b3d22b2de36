/*
 * Adds the charm's stored level as a gold suffix to the first tooltip line of items in the
 * curseofpandora attribute_charms tag; only the displayed text changes.
 */
package com.quavenex.pandora;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * 给宝珠 tooltip 第一行名字加上级别后缀，只在显示层替换，不影响逻辑。
 */
@EventBusSubscriber(modid = "icy_l2hostility_small_extra")
public final class CharmLevelTooltipHandler {

	private static final TagKey<Item> ATTRIBUTE_CHARMS = TagKey.create(
		Registries.ITEM,
		ResourceLocation.fromNamespaceAndPath("curseofpandora", "attribute_charms")
	);

	private CharmLevelTooltipHandler() {}

	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		// Guards the get(0) below against an empty tooltip.
		if (event.getToolTip().isEmpty()) return;
		if (!event.getItemStack().is(ATTRIBUTE_CHARMS)) return;
		int level = CharmLevelData.getLevel(event.getItemStack());
		String suffix = CharmLevelData.levelSuffix(level);
		// Level 0 or a missing tag gives an empty suffix, so an unenhanced charm keeps its plain
		// name; level 2 gives " II".
		if (suffix.isEmpty()) return;
		var first = event.getToolTip().get(0);
		var replaced = first.copy().append(Component.literal(suffix)
			.withStyle(ChatFormatting.GOLD));
		event.getToolTip().set(0, replaced);
	}
}
