// Stand-in for IcyLib's DamageTypeHelper: damage categories read from the damage type's own tags.
package com.icylib.damage;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.common.Tags;

public final class DamageTypeHelper {
    private DamageTypeHelper() {}

    public static boolean isPhysicalDamage(DamageSource source) {
        return source.typeHolder().is(Tags.DamageTypes.IS_PHYSICAL);
    }

    public static boolean isMagicDamage(DamageSource source) {
        return source.typeHolder().is(Tags.DamageTypes.IS_MAGIC);
    }

    public static boolean isElementalDamage(DamageSource source) {
        return source.typeHolder().is(DamageTypeTags.IS_FIRE)
            || source.typeHolder().is(DamageTypeTags.IS_FREEZING)
            || source.typeHolder().is(DamageTypeTags.IS_LIGHTNING);
    }
}
