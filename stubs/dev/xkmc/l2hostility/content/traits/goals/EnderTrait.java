// Stand-in for L2Hostility's EnderTrait (id l2hostility:teleport): dodges non-magic attacks by teleporting away.
package dev.xkmc.l2hostility.content.traits.goals;

import dev.xkmc.l2damagetracker.contents.attack.DamageData;
import dev.xkmc.l2hostility.content.traits.legendary.LegendaryTrait;
import dev.xkmc.l2hostility.init.data.LHConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EnderTrait extends LegendaryTrait {
    public EnderTrait(ChatFormatting format) {
        super(format);
    }

    @Override
    public boolean onAttackedByOthers(int level, LivingEntity entity, DamageData.Attack event) {
        if (!event.getSource().is(DamageTypeTags.BYPASSES_EFFECTS) && !event.getSource().is(Tags.DamageTypes.IS_MAGIC)) {
            return teleport(entity) || event.getSource().is(DamageTypeTags.IS_PROJECTILE);
        }
        return false;
    }

    /** Moves the mob to a random spot within teleportRange, unless the ender-teleport event is cancelled. */
    private static boolean teleport(LivingEntity entity) {
        int r = LHConfig.SERVER.teleportRange.get();
        if (entity.level().isClientSide() || !entity.isAlive() || r <= 0) return false;
        RandomSource random = entity.level().random;
        double x = entity.getX() + (random.nextDouble() - 0.5D) * r * 2;
        double z = entity.getZ() + (random.nextDouble() - 0.5D) * r * 2;
        // The stand-in world has no blocks to land on, so the mob keeps its height.
        EntityTeleportEvent.EnderEntity event = EventHooks.onEnderTeleport(entity, x, entity.getY(), z);
        if (event.isCanceled()) return false;
        entity.setPos(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }
}
