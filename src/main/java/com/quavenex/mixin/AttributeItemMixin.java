package com.quavenex.mixin;

import com.google.common.collect.Multimap;
import com.quavenex.pandora.CharmLevelData;

import dev.xkmc.curseofpandora.content.pandora.AttributeItem;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Scales the modifiers of Curse of Pandora's attribute charms by the charm's level
 * (see {@link CharmLevelData#buildScaled}).
 */
@Mixin(value = AttributeItem.class, remap = false)
public abstract class AttributeItemMixin {

    @Shadow(remap = false)
    @Final
    private AttributeItem.AttributeEntry[] entries;

    /**
     * Cancelling at the head replaces the unscaled modifiers; a level-0 charm scales by 1.0, so it
     * keeps its base values.
     */
    @Inject(method = "getAttributeModifiers(Ltop/theillusivec4/curios/api/SlotContext;Lnet/minecraft/resources/ResourceLocation;Lnet/minecraft/world/item/ItemStack;)Lcom/google/common/collect/Multimap;",
            at = @At("HEAD"), cancellable = true)
    private void icy$scaleByCharmLevel(SlotContext ctx, ResourceLocation id, ItemStack stack,
                                       CallbackInfoReturnable<Multimap<Holder<Attribute>, AttributeModifier>> cir) {
        cir.setReturnValue(CharmLevelData.buildScaled(this.entries, id, stack));
    }
}
