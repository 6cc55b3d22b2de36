/*
 * Appends an extra tooltip line to two items in the l2hostility namespace, each only while its
 * config switch is on. The handler looks up the item's registry id and compares it with two fixed
 * ids. The essence line passes the configured level bonus as its translation argument. Every other
 * item's tooltip is left unchanged.
 */
package com.quavenex.client;

import com.quavenex.IcyL2HostilitySmallExtra;
import com.quavenex.config.HostilityInteractionConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = IcyL2HostilitySmallExtra.MODID, value = Dist.CLIENT)
public class InteractionTooltipHandler {

    private static final ResourceLocation BOTTLE_OF_SANITY = ResourceLocation.fromNamespaceAndPath("l2hostility", "bottle_of_sanity");
    private static final ResourceLocation HOSTILITY_ESSENCE = ResourceLocation.fromNamespaceAndPath("l2hostility", "hostility_essence");

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // Items without a registry key get no extra line.
        if (id == null) return;

        // The else-if means an item gets at most one of the two lines.
        if (id.equals(BOTTLE_OF_SANITY) && HostilityInteractionConfig.BOTTLE_OF_SANITY_ENABLED.get()) {
            event.getToolTip().add(
                    Component.translatable("tooltip.icy_l2hostility_small_extra.bottle_of_sanity")
                            .withStyle(ChatFormatting.YELLOW));
        } else if (id.equals(HOSTILITY_ESSENCE) && HostilityInteractionConfig.HOSTILITY_ESSENCE_ENABLED.get()) {
            // The bonus value is read each time the tooltip is built, so the text shows the
            // config's current value.
            event.getToolTip().add(
                    Component.translatable("tooltip.icy_l2hostility_small_extra.hostility_essence",
                                    HostilityInteractionConfig.ESSENCE_LEVEL_BONUS.get())
                            .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }
}
