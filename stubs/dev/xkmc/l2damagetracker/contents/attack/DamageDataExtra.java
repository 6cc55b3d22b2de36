// Stand-in for L2DamageTracker's DamageDataExtra: the DamageData of one LivingIncomingDamageEvent.
package dev.xkmc.l2damagetracker.contents.attack;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class DamageDataExtra implements DamageData.Attack {
    private final LivingIncomingDamageEvent event;

    public DamageDataExtra(LivingIncomingDamageEvent event) {
        this.event = event;
    }

    @Override public DamageSource getSource() { return event.getSource(); }

    @Override public LivingEntity getTarget() { return event.getEntity(); }

    @Override
    public LivingEntity getAttacker() {
        return event.getSource().getEntity() instanceof LivingEntity le ? le : null;
    }
}
