/*
 * Hooks the Undying trait's death handler and, on the server, cancels it at HEAD. This happens
 * when the entity that caused the death is a living entity that the accessory check reports as
 * wearing No More Immortal.
 */
package com.quavenex.mixin;

import com.quavenex.event.BypassAccessoryHandler;

import dev.xkmc.l2hostility.content.traits.legendary.UndyingTrait;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the L2Hostility Undying revival on the server when the killing living
 * entity wears No More Immortal.
 */
@Mixin(value = UndyingTrait.class, remap = false)
public abstract class UndyingTraitMixin {

    /**
     * Cancelling at HEAD skips the whole onDeath body, so the trait cannot act on this death.
     */
    @Inject(method = "onDeath", at = @At("HEAD"), cancellable = true)
    private void icy$cancelUndying(int level, LivingEntity entity, LivingDeathEvent event, CallbackInfo ci) {
        // On the client the trait runs unchanged.
        if (entity.level().isClientSide()) {
            return;
        }
        DamageSource source = event.getSource();
        // A null or non-living killer fails the instanceof test, and the trait runs normally.
        if (source.getEntity() instanceof LivingEntity attacker && BypassAccessoryHandler.wearsNoMoreImmortal(attacker)) {
            ci.cancel();
        }
    }
}
