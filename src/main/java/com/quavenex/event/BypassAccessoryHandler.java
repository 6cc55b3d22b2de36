/*
 * Reports whether a living entity has a specific Curios accessory equipped. Two variants start
 * from a damage source: they take the source's responsible entity and also require the damage to
 * fall into a matching category, physical for one and magic for the other. All checks share one
 * helper, which returns false on the client side and when the entity has no Curios inventory.
 */
package com.quavenex.event;

import com.quavenex.item.ModItems;
import com.icylib.damage.DamageTypeHelper;

import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.Tags;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class BypassAccessoryHandler {
    public static boolean wearsBeyondPhysics(DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            if (!DamageTypeHelper.isPhysicalDamage(source)) return false;
            return hasCurioEquipped(attacker, ModItems.BEYOND_PHYSICS.get());
        }
        return false;
    }

    public static boolean wearsSealedMagic(DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            // The damage qualifies if any one of the three checks matches, so a damage type tagged
            // IS_MAGIC counts even when the helper does not classify it as magic or elemental.
            if (!DamageTypeHelper.isMagicDamage(source) && !DamageTypeHelper.isElementalDamage(source) && !source.is(Tags.DamageTypes.IS_MAGIC)) return false;
            return hasCurioEquipped(attacker, ModItems.SEALED_MAGIC.get());
        }
        return false;
    }

    public static boolean wearsSpaceLock(LivingEntity entity) {
        return hasCurioEquipped(entity, ModItems.SPACE_LOCK.get());
    }

    public static boolean wearsNoMoreImmortal(LivingEntity attacker) {
        return hasCurioEquipped(attacker, ModItems.NO_MORE_IMMORTAL.get());
    }

    /**
     * Matches by item alone through stack.is, so count and components of the equipped stack do not
     * matter.
     */
    private static boolean hasCurioEquipped(LivingEntity entity, Item item) {
        if (entity.level().isClientSide()) return false;
        Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(entity);
        if (opt.isPresent()) {
            return !opt.get().findCurios(stack -> stack.is(item)).isEmpty();
        }
        return false;
    }
}
