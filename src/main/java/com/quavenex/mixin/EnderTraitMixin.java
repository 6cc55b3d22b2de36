/*
 * Hooks the Ender trait's reaction to being attacked and, on the server, makes the handler return
 * false before its own body runs. This happens when the damage source's entity is a living entity
 * that the accessory check reports as wearing Space Lock.
 */
package com.quavenex.mixin;

import com.quavenex.event.BypassAccessoryHandler;

import dev.xkmc.l2damagetracker.contents.attack.DamageData;
import dev.xkmc.l2hostility.content.traits.goals.EnderTrait;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips the {@link EnderTrait} teleport dodge on the server when the attacking
 * living entity wears Space Lock.
 */
@Mixin(value = EnderTrait.class, remap = false)
public abstract class EnderTraitMixin {

    /**
     * Injected at HEAD, so setting the return value skips the trait's original logic for this
     * attack.
     */
    @Inject(method = "onAttackedByOthers", at = @At("HEAD"), cancellable = true)
    private void icy$cancelEnderDodge(int level, LivingEntity entity, DamageData.Attack event, CallbackInfoReturnable<Boolean> cir) {
        // On the client the trait runs unchanged.
        if (entity.level().isClientSide()) {
            return;
        }
        // A null or non-living source entity fails the instanceof test, and the dodge proceeds
        // normally.
        if (event.getSource().getEntity() instanceof LivingEntity source && BypassAccessoryHandler.wearsSpaceLock(source)) {
            cir.setReturnValue(false);
        }
    }
}
