// Stand-in for NeoForge's EventHooks: posts the game events the stand-in game raises.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EventHooks {
    public static EntityTeleportEvent.EnderEntity onEnderTeleport(LivingEntity entity, double x, double y, double z) {
        return NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(entity, x, y, z));
    }
}
