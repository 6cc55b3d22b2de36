// Stand-in for L2Hostility's UndyingTrait: the mob heals to full health every time it dies.
package dev.xkmc.l2hostility.content.traits.legendary;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class UndyingTrait extends LegendaryTrait {
    public UndyingTrait(ChatFormatting format) {
        super(format);
    }

    @Override
    public void onDeath(int level, LivingEntity entity, LivingDeathEvent event) {
        if (entity.level().isClientSide()) return;
        // A splitting mob splits instead of reviving.
        Optional<MobTraitCap> cap = LHMiscs.MOB.type().getExisting(entity);
        if (cap.isPresent() && cap.get().hasTrait(LHTraits.SPLIT.get())) return;
        entity.setHealth(entity.getMaxHealth());
        if (!entity.isDeadOrDying()) event.setCanceled(true);
    }
}
