package com.quavenex.mixin;

import com.quavenex.event.BypassAccessoryHandler;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes damage sources report the bypass tags when their attacker wears one of the
 * bypass accessories: Beyond Physics adds armor, effects, resistance and enchantments;
 * Sealed Magic adds effects, resistance and enchantments.
 */
@Mixin(value = DamageSource.class, remap = false)
public abstract class DamageSourceBypassTagsMixin {

    /**
     * Runs on every tag check of every damage source, so the wear checks run each time one of the
     * four tags is queried.
     */
    @Inject(method = "is(Lnet/minecraft/tags/TagKey;)Z", at = @At("HEAD"), cancellable = true)
    private void icy$accessoryBypassDamageTags(TagKey<DamageType> tag, CallbackInfoReturnable<Boolean> cir) {
        DamageSource self = (DamageSource) (Object) this;

        // Identity comparison works because the tag keys are shared constants.
        if (tag == DamageTypeTags.BYPASSES_ARMOR) {
            // Only Beyond Physics bypasses armor.
            if (BypassAccessoryHandler.wearsBeyondPhysics(self)) {
                cir.setReturnValue(true);
            }
            // Returning here keeps Sealed Magic from ever reporting armor bypass.
            return;
        }

        if (tag == DamageTypeTags.BYPASSES_EFFECTS
                || tag == DamageTypeTags.BYPASSES_RESISTANCE
                || tag == DamageTypeTags.BYPASSES_ENCHANTMENTS) {
            // Sealed Magic and Beyond Physics both bypass effects, resistance and enchantments.
            if (BypassAccessoryHandler.wearsSealedMagic(self)
                    || BypassAccessoryHandler.wearsBeyondPhysics(self)) {
                // When neither accessory is worn, the original tag result stands, since nothing is
                // set.
                cir.setReturnValue(true);
            }
        }
    }
}
