/*
 * Brackets each call to the trait loot modifier's doApply with two static calls into
 * LootCollector. One passes the incoming loot list before the modifier runs. The other passes the
 * loot context and the list doApply returns once it finishes.
 */
package com.quavenex.mixin;

import com.quavenex.util.LootCollector;

import dev.xkmc.l2hostility.init.loot.TraitLootModifier;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Snapshots the loot list before {@code doApply} and hands the returned list to
 * {@link LootCollector} afterwards.
 */
@Mixin(value = TraitLootModifier.class, remap = false)
public abstract class TraitLootModifierMixin {

    /**
     * Runs at HEAD, before doApply can change the list, so the snapshot sees the loot as it was
     * generated.
     */
    @Inject(method = "doApply", at = @At("HEAD"))
    private void icy$snapshot(ObjectArrayList<ItemStack> generatedLoot,
                              LootContext context,
                              CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // Must run before the matching collect call for the same doApply invocation.
        LootCollector.snapshot(generatedLoot);
    }

    /**
     * Runs at RETURN, after the modifier has finished adding its trait drops.
     */
    @Inject(method = "doApply", at = @At("RETURN"))
    private void icy$collect(ObjectArrayList<ItemStack> generatedLoot,
                             LootContext context,
                             CallbackInfoReturnable<ObjectArrayList<ItemStack>> cir) {
        // Uses the returned list rather than the generatedLoot parameter, so the collector sees
        // whatever list doApply actually hands back.
        LootCollector.collect(context, cir.getReturnValue());
    }
}
