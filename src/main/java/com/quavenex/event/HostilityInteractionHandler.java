package com.quavenex.event;

import com.quavenex.config.HostilityInteractionConfig;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "icy_l2hostility_small_extra")
public class HostilityInteractionHandler {

    private static final ResourceLocation BOTTLE_OF_SANITY = ResourceLocation.fromNamespaceAndPath("l2hostility", "bottle_of_sanity");
    private static final ResourceLocation HOSTILITY_ESSENCE = ResourceLocation.fromNamespaceAndPath("l2hostility", "hostility_essence");

    /**
     * Right-clicking an L2Hostility mob with Bottle of Sanity rerolls it at level 0; with Hostility
     * Essence its level rises by essenceLevelBonus. A toggle that is off leaves the item to
     * L2Hostility's own behaviour.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        ItemStack stack = event.getItemStack();
        // Matched by registry id, as InteractionTooltipHandler does.
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        boolean bottle = BOTTLE_OF_SANITY.equals(id) && HostilityInteractionConfig.BOTTLE_OF_SANITY_ENABLED.get();
        boolean essence = HOSTILITY_ESSENCE.equals(id) && HostilityInteractionConfig.HOSTILITY_ESSENCE_ENABLED.get();
        if (!bottle && !essence) return;
        if (!(event.getTarget() instanceof LivingEntity target)) return;
        Optional<MobTraitCap> capOpt = LHMiscs.MOB.type().getExisting(target);
        if (capOpt.isEmpty()) return;
        // Cancel on both sides so client and server agree the click was consumed, but act only on
        // the server; the consuming result keeps the item's own use from running after it.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(event.getLevel().isClientSide()));
        if (event.getLevel().isClientSide()) return;
        MobTraitCap cap = capOpt.get();
        if (bottle) {
            cap.reinit(target, 0, false);
        } else {
            // A bonus of 0 uses the essence up with no gain.
            cap.setLevel(target, cap.getLevel() + HostilityInteractionConfig.ESSENCE_LEVEL_BONUS.get());
        }
        cap.syncToClient(target);
        if (!event.getEntity().isCreative()) stack.shrink(1);
    }
}
