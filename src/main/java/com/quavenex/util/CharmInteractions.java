package com.quavenex.util;

import dev.xkmc.l2hostility.content.item.curio.misc.LootingCharm;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Interactions with a loot-collecting charm.
 *
 * <ul>
 *   <li>shift: cycle the selected entry to the next stored kind and announce it.</li>
 *   <li>otherwise: take up to one full stack of the selected entry into the inventory.</li>
 * </ul>
 */
public class CharmInteractions {

    /** Find a looting charm in the entity's hands; returns ItemStack.EMPTY if none. */
    public static ItemStack getHeldCharm(LivingEntity entity) {
        ItemStack main = entity.getMainHandItem();
        // The main hand is checked first, so a charm held there wins over one in the off hand.
        if (main.getItem() instanceof LootingCharm) return main;
        ItemStack off = entity.getOffhandItem();
        if (off.getItem() instanceof LootingCharm) return off;
        return ItemStack.EMPTY;
    }

    /**
     * Perform one interaction on the server. {@code shift} cycles the selected entry; otherwise up to
     * one full stack of the selected entry is moved into the player's inventory, and whatever does not
     * fit goes back into the charm.
     */
    @SuppressWarnings("null")
    public static void perform(Player player, ItemStack charm, boolean shift) {
        // Storage is only changed on the server; a client call does nothing, so that the two sides
        // cannot diverge.
        if (player.level().isClientSide()) return;
        HolderLookup.Provider registries = player.level().registryAccess();

        if (shift) {
            // A return of -1 means nothing is stored; the cursor has already been reset to 0 by
            // the call.
            int idx = CharmStorage.cycleSelect(charm, 1);
            if (idx < 0) {
                actionbar(player, Component.translatable("tooltip.icy_l2hostility_small_extra.charm.empty_action").withStyle(ChatFormatting.RED));
                return;
            }
            announceSelect(player, charm, registries);
            clickSound(player, 1.2f);
            return;
        }

        ItemStack selected = CharmStorage.getSelected(charm, registries);
        if (selected.isEmpty()) {
            actionbar(player, Component.translatable("tooltip.icy_l2hostility_small_extra.charm.empty_action").withStyle(ChatFormatting.RED));
            return;
        }
        // The request is one full stack of the selected kind, for example 64 for most blocks;
        // takeSelected lowers it to the stored count.
        int want = selected.getMaxStackSize();
        ItemStack out = CharmStorage.takeSelected(charm, want, registries);
        int requested = out.getCount();
        // Inventory.add shrinks the stack it is given by what fits, so the count read after the
        // call is the part that did not fit.
        player.getInventory().add(out);
        int remaining = out.getCount();
        // The refund goes through addLoot, so it merges back into the same (item, components)
        // entry, or adds it again as the last entry if taking removed it.
        if (remaining > 0) CharmStorage.addLoot(charm, out, registries); // refund the unfit remainder
        // For example, 64 requested with 10 that did not fit reports 54 taken.
        int taken = requested - remaining;
        if (taken > 0) {
            actionbar(player, Component.translatable("tooltip.icy_l2hostility_small_extra.charm.take_action",
                    selected.getHoverName(), taken).withStyle(ChatFormatting.GREEN));
            clickSound(player, 0.8f);
        } else {
            actionbar(player, Component.translatable("tooltip.icy_l2hostility_small_extra.charm.inventory_full").withStyle(ChatFormatting.RED));
        }
    }

    /** Announce the selected entry, its count and its position among the stored entries. */
    public static void announceSelect(Player player, ItemStack charm, HolderLookup.Provider registries) {
        ItemStack sel = CharmStorage.getSelected(charm, registries);
        if (sel.isEmpty()) return;
        // The index is shown from one, so the first of three entries reads as 1 of 3.
        int idx = CharmStorage.getSelectedIndex(charm) + 1;
        int total = CharmStorage.getEntryCount(charm);
        actionbar(player, Component.translatable("tooltip.icy_l2hostility_small_extra.charm.select_action",
                sel.getHoverName(), sel.getCount(), idx, total).withStyle(ChatFormatting.YELLOW));
    }

    /** Show text above the hotbar without adding it to chat. */
    private static void actionbar(Player player, Component msg) {
        player.displayClientMessage(msg, true);
    }

    private static void clickSound(Player player, float pitch) {
        player.playNotifySound(SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.6f, pitch);
    }

}
