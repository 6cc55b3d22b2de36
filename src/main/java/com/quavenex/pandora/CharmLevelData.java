package com.quavenex.pandora;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import dev.xkmc.curseofpandora.content.pandora.AttributeItem;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 宝珠“级别”管理。
 *
 * <p>宝珠 ItemStack 上挂一个 int NBT {@value NBT_KEY} 表示级别，作为 attribute 乘数的来源。
 * 0 或没标（NBT 缺省）一律当 I 级（×1.0）。
 *
 * <p>乘数公式：level ≤ 0 → 1.0；level == 1 → tier1Multiplier；level == 2 → tier2Multiplier；
 * level ≥ 3 → 按 tier2/tier1 等比继续扩：tier2Multiplier × (tier2Multiplier / tier1Multiplier)^(level-2)。
 */
public final class CharmLevelData {

	public static final String NBT_KEY = "CharmLevel";

	private CharmLevelData() {}

	/** 从堆栈读级别；没有 NBT 或为负一律视为 0（I 级，未强化）。 */
	public static int getLevel(ItemStack stack) {
		if (stack == null) return 0;
		CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
		if (cd == null) return 0;
		// getInt yields 0 when the key is absent, so an untagged stack reads as level 0.
		int v = cd.copyTag().getInt(NBT_KEY);
		// Negative stored values are clamped to 0, so getMultiplier never sees them from here.
		return v > 0 ? v : 0;
	}

	/** 写级别。 */
	public static void setLevel(ItemStack stack, int level) {
		// CustomData.update 是常用组件写入方式，自动维护 minecraft:custom_data
		CustomData.update(DataComponents.CUSTOM_DATA, stack,
			tag -> tag.putInt(NBT_KEY, level));
	}

	/** 按级别取乘数。 */
	public static double getMultiplier(int level) {
		// Level 0, or anything below it, gives ×1.0, so untagged charms keep their base values.
		if (level <= 0) return 1.0;
		double tier1 = PandoraCharmConfig.TIER1_MULTIPLIER.get();
		double tier2 = PandoraCharmConfig.TIER2_MULTIPLIER.get();
		if (level == 1) return tier1;
		if (level == 2) return tier2;
		// level >= 3：沿用 tier2 / tier1 的等比关系外推
		return tier2 * Math.pow(tier2 / tier1, level - 2);
	}

	/** 工具提示用的级别后缀（1~12 用罗马数字，更高用 Lv.N，0 及以下返回 “”）。 */
	public static String levelSuffix(int level) {
		if (level <= 0) return "";
		// ROMAN[0] is an empty placeholder so that the index matches the level; levels 1 to 12 map
		// directly and higher levels fall through to Lv.N.
		if (level < ROMAN.length) return " " + ROMAN[level];
		return " Lv." + level;
	}

	private static final String[] ROMAN = { "", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };

	/** 把 entry 流按“堆栈自带级别”缩放构造 Multimap —— 给 Curios 风格 getAttributeModifiers 用。 */
	public static Multimap<Holder<Attribute>, AttributeModifier> buildScaled(
			AttributeItem.AttributeEntry[] attrs, ResourceLocation id, ItemStack stack) {
		Multimap<Holder<Attribute>, AttributeModifier> ans = LinkedHashMultimap.create();
		// The multiplier is read once per call, so every entry on one stack scales by the same
		// factor.
		double m = getMultiplier(getLevel(stack));
		for (AttributeItem.AttributeEntry e : attrs) {
			double scaled = e.val().getAsDouble() * m;
			// Each modifier id gets the entry name as a suffix, so entries sharing one slot id
			// stay distinct.
			ans.put(e.attr(), new AttributeModifier(
				id.withSuffix("_" + e.name()),
				scaled, e.op()
			));
		}
		return ans;
	}
}
