/*
 * Intercepts the final value of every attribute instance and leaves all of them unchanged except
 * one damage-reduction attribute. For that attribute it raises any result below one minus the
 * configured cap up to that floor.
 */
package com.quavenex.mixin;

import com.quavenex.pandora.PandoraCharmConfig;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clamps the value of the {@code l2damagetracker:damage_reduction} attribute so it never
 * drops below {@code 1 - DAMAGE_REDUCTION_CAP}, once the config is loaded.
 */
@Mixin(value = AttributeInstance.class, remap = false)
public class DamageReductionCapMixin {

    /**
     * The holder of the attribute this instance belongs to, used to pick out the single attribute
     * that gets clamped.
     */
    @Shadow(remap = false)
    @Final
    private Holder<Attribute> attribute;

    /**
     * Runs at RETURN, so it sees the fully computed value, including modifiers, and can replace
     * it.
     */
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true, remap = false)
    private void quavenex$capDamageReduction(CallbackInfoReturnable<Double> cir) {
        // The hook fires for every attribute, so all others return here untouched.
        if (!this.attribute.is(ResourceLocation.fromNamespaceAndPath("l2damagetracker", "damage_reduction"))) {
            return;
        }
        // Until the config spec is loaded, values pass through without clamping.
        if (!PandoraCharmConfig.SPEC.isLoaded()) {
            return;
        }
        // Example: a cap of 0.8 gives a floor of 0.2, so a computed 0.1 becomes 0.2 while 0.5
        // stays 0.5.
        double minValue = 1.0D - PandoraCharmConfig.DAMAGE_REDUCTION_CAP.get();
        double value = cir.getReturnValue();
        if (value < minValue) {
            cir.setReturnValue(minValue);
        }
    }
}
