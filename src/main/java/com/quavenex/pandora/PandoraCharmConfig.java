/*
 * Builds the config spec for charm enhancement and fusion: two level multipliers and a level cap
 * in one section, and a damage-reduction cap in another.
 */
package com.quavenex.pandora;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 宝珠强化与融合宝珠的配置。
 */
public class PandoraCharmConfig {

	public static final ModConfigSpec SPEC;

	/** II 级宝珠属性乘率，所有 AttributeEntry val × 此值。 */
	public static final ModConfigSpec.DoubleValue TIER1_MULTIPLIER;
	/** III 级宝珠属性乘率，所有 AttributeEntry val × 此值。 */
	public static final ModConfigSpec.DoubleValue TIER2_MULTIPLIER;

	/** 宝珠最高可强化的等级：0 = I 级 / 1 = II 级 / 2 = III 级 / ... */
	public static final ModConfigSpec.IntValue MAX_LEVEL;

	/** 融合宝珠减伤率的软上限（0~1）。 */
	public static final ModConfigSpec.DoubleValue DAMAGE_REDUCTION_CAP;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		builder.push("pandora_charm");
		// Both multipliers are kept within 1.0 to 1000.0. With the defaults, CharmLevelData gives
		// level 3 a multiplier of 2.0 × (2.0 / 1.5) ≈ 2.67.
		TIER1_MULTIPLIER = builder.comment("II 级宝珠的属性倍率，默认 1.5。")
			.defineInRange("tier1Multiplier", 1.5, 1.0, 1000.0);
		TIER2_MULTIPLIER = builder.comment("III 级宝珠的属性倍率，默认 2.0。")
			.defineInRange("tier2Multiplier", 2.0, 1.0, 1000.0);
		// The range is 1 to 100, so at least one upgrade step is allowed.
		MAX_LEVEL = builder.comment("宝珠最高可强化到的 NBT 等级（2 = III 级封顶），默认 2。")
			.defineInRange("maxLevel", 2, 1, 100);
		builder.pop();

		builder.push("fusion_charm");
		DAMAGE_REDUCTION_CAP = builder.comment("减伤软上限（0~1），默认 0.99，=1 时允许 100% 免伤。")
			.defineInRange("damageReductionCap", 0.99, 0.0, 1.0);
		builder.pop();

		// SPEC must be registered as the mod's config before these values can load.
		SPEC = builder.build();
	}

	private PandoraCharmConfig() {}
}
