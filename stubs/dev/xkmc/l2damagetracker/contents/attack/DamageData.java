// Stand-in for L2DamageTracker's DamageData: what its attack listeners see of one incoming hit.
package dev.xkmc.l2damagetracker.contents.attack;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface DamageData {
    DamageSource getSource();

    LivingEntity getTarget();

    @Nullable
    LivingEntity getAttacker();

    interface Attack extends DamageData {
    }
}
