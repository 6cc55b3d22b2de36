package com.quavenex.event;

import com.quavenex.util.CharmInteractions;

import dev.xkmc.l2hostility.content.item.curio.misc.LootingCharm;

import java.util.function.Consumer;

import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "icy_l2hostility_small_extra")
public class CharmEventHandler {
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        handleInteract(event, event::setCancellationResult);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        handleInteract(event, event::setCancellationResult);
    }

    /**
     * Cancels both block and item right-clicks with a Looting Charm, so vanilla use of the charm
     * never runs.
     */
    private static <T extends PlayerInteractEvent & ICancellableEvent> void handleInteract(T event,
            Consumer<InteractionResult> cancellationResult) {
        if (!(event.getItemStack().getItem() instanceof LootingCharm)) return;
        // Cancel on both sides so client and server agree the click was consumed, but act only on
        // the server; the consuming result keeps the game from going on to the item use or the
        // other hand.
        event.setCanceled(true);
        cancellationResult.accept(InteractionResult.sidedSuccess(event.getLevel().isClientSide()));
        if (!event.getLevel().isClientSide()) {
            // Sneaking selects the alternate charm action.
            CharmInteractions.perform(event.getEntity(), event.getItemStack(),
                    event.getEntity().isShiftKeyDown());
        }
    }
}
