// Stand-in for NeoForge's EntityTeleportEvent and its ender-teleport kind.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    /**
     * The target coordinates are final with no setters here, unlike NeoForge, where listeners can
     * change where the entity teleports to.
     */
    private final double targetX, targetY, targetZ;

    protected EntityTeleportEvent(Entity entity, double x, double y, double z) {
        super(entity);
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    public static class EnderEntity extends EntityTeleportEvent {
        private final LivingEntity entityLiving;

        public EnderEntity(LivingEntity entity, double x, double y, double z) {
            super(entity, x, y, z);
            this.entityLiving = entity;
        }

        public LivingEntity getEntityLiving() { return entityLiving; }
    }
}
