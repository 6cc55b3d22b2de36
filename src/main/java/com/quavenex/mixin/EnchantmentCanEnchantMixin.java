package com.quavenex.mixin;

import com.quavenex.util.SplitSuppressTargets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets l2hostility's SplitSuppress enchantment be applied to any item that
 * {@link SplitSuppressTargets#isWeapon} accepts, by forcing
 * {@link Enchantment#canEnchant} to return true for such items.
 */
@Mixin(Enchantment.class)
public abstract class EnchantmentCanEnchantMixin {

    /** l2hostility's SplitSuppress enchantment id, matched by registry key. */
    private static final ResourceLocation SPLIT_SUPPRESS_ID =
            ResourceLocation.fromNamespaceAndPath("l2hostility", "split_suppressor");

    /**
     * Injected at HEAD and cancellable, so a true result skips the vanilla check entirely; for
     * every other enchantment or non-weapon stack nothing is set and the original method runs
     * unchanged.
     */
    @Inject(method = "canEnchant(Lnet/minecraft/world/item/ItemStack;)Z",
            at = @At("HEAD"), cancellable = true)
    private void icy$splitSuppressCanEnchantWeapon(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not an Enchantment at
        // compile time; an unregistered enchantment, or no running server, gives an id that never
        // equals the constant.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ResourceLocation id = server == null ? null
                : server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getKey((Enchantment) (Object) this);
        if (SPLIT_SUPPRESS_ID.equals(id) && SplitSuppressTargets.isWeapon(stack)) {
            cir.setReturnValue(true);
        }
    }
}
