/*
 * Cancels ender-style teleports of server-side mobs whenever any player within 48 blocks wears the
 * space lock accessory.
 */
package com.quavenex.event;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

@EventBusSubscriber(modid = "icy_l2hostility_small_extra")
public class TeleportCancelHandler {
    /**
     * The radius is in blocks and is compared squared (48 × 48 = 2304) against distanceToSqr,
     * which avoids a square root.
     */
    private static final double RANGE = 48.0;

    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;

        // Stops at the first nearby player wearing the lock; the remaining players are not
        // checked.
        for (Player p : mob.level().players()) {
            if (p.distanceToSqr(mob) <= RANGE * RANGE) {
                if (BypassAccessoryHandler.wearsSpaceLock(p)) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }
}
