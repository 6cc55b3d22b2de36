// Stand-in for Minecraft's EnderMan: its teleport asks NeoForge's EntityTeleportEvent.EnderEntity first.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    /** Moves to the target unless the teleport event is cancelled; true when it moved. */
    public boolean teleport(double x, double y, double z) {
        var event = EventHooks.onEnderTeleport(this, x, y, z);
        if (event.isCanceled()) return false;
        setPos(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }
}
