package com.quavenex.util;

import com.quavenex.config.HostilityInteractionConfig;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;
import dev.xkmc.l2hostility.init.data.LHConfig;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Diverts loot added to a kill's drops into the killer's equipped looting charms instead of the world.
 * It only works out which stacks should move and hands them to {@link CharmStorage#routeLoot}, which
 * owns the storage.
 *
 * <p>The loot list is captured by {@link #snapshot} before the extra loot is added; {@link #collect}
 * then takes the set-difference against that baseline, routes the difference into the charms and
 * removes it from the drop list.
 */
public final class LootCollector {
    private LootCollector() {}

    /** The loot list captured by {@link #snapshot}, consumed by the next {@link #collect} on this thread. */
    private static final ThreadLocal<List<ItemStack>> SNAPSHOT = new ThreadLocal<>();

    private static Item nidhoggur; // lazy; null = not yet resolved

    /** Capture the baseline loot list. Must be followed by {@link #collect} on the same thread. */
    public static void snapshot(ObjectArrayList<ItemStack> generatedLoot) {
        // The baseline is a shallow copy of the list, so stacks added to the live list later are
        // not in it.
        SNAPSHOT.set(new ArrayList<>(generatedLoot));
    }

    /**
     * Route the difference between {@code after} and the captured baseline, and consume the snapshot.
     * Does nothing if no snapshot was taken.
     */
    public static void collect(LootContext context, ObjectArrayList<ItemStack> after) {
        List<ItemStack> before = SNAPSHOT.get();
        // The snapshot is cleared before the null check, so every call leaves the thread clean,
        // even a call that then returns early.
        SNAPSHOT.remove(); // consume exactly once; also prevents leaking onto an unrelated later drop on this thread
        if (before == null) return;
        doCollect(context, before, after);
    }

    private static void doCollect(LootContext context, List<ItemStack> before, ObjectArrayList<ItemStack> after) {
        // Config switch for collecting loot into the looting charm. See HostilityInteractionConfig.
        if (!HostilityInteractionConfig.COLLECT_LOOT_INTO_CHARM.get()) return;
        // Remove one matching stack per baseline stack; what remains was added after the snapshot.
        List<ItemStack> added = new ArrayList<>(after);
        // Each baseline stack removes at most one match, so two equal stacks before and three
        // after leave one as added.
        for (ItemStack pre : before) {
            for (var it = added.iterator(); it.hasNext(); ) {
                // Matching looks at item and components only, not at count.
                if (ItemStack.isSameItemSameComponents(pre, it.next())) { it.remove(); break; }
            }
        }
        if (added.isEmpty()) return;

        // Only a player killer with an equipped charm collects; otherwise the loot is left as it is.
        if (context.getParamOrNull(LootContextParams.ATTACKING_ENTITY) instanceof Player player) {
            List<ItemStack> charms = CharmStorage.findEquippedCharms(player);
            // Without an equipped charm nothing is routed or removed, so every drop falls as
            // usual.
            if (charms.isEmpty()) return;

            // Scale each added stack by the Nidhoggur multiplier (optionally capped at the item's
            // max stack size), then route it into one of the charms.
            HolderLookup.Provider registries = context.getLevel().registryAccess();
            // The multiplier is rolled once per kill and applied to every added stack alike.
            int multiplier = nidhoggurMultiplier(context, player);
            for (ItemStack source : added) {
                ItemStack loot = source.copy();
                if (multiplier > 1) {
                    // For example, 3 items with a multiplier of 4 become 12, or 1 of an item with
                    // a max stack size of 1 when the cap is on.
                    int count = loot.getCount() * multiplier;
                    if (LHConfig.SERVER.nidhoggurCapAtItemMaxStack.get()) {
                        count = Math.min(count, loot.getMaxStackSize());
                    }
                    loot.setCount(count);
                }
                CharmStorage.routeLoot(charms, loot, registries);
            }
            // Write the changed charms back into their curio slots (see commitEquipped).
            CharmStorage.commitEquipped(player);
            // The collected loot no longer drops.
            after.removeAll(added);
        }
    }

    /**
     * Drop multiplier of the Greed of Nidhoggur charm for loot collected into the looting charm:
     * 1 plus the victim's level times the configured drop factor, with the fractional part granted as
     * a chance of one more. Returns 1 when the item is not registered, not worn, or the victim is not a
     * living entity with mob trait data.
     */
    private static int nidhoggurMultiplier(LootContext context, Player player) {
        Item nid = getNidhoggur();
        // AIR = Nidhoggur not registered; skip the curio lookup entirely.
        if (nid == Items.AIR || !CurioCompat.hasItemInCurio(player, nid)) return 1;
        if (!(context.getParamOrNull(LootContextParams.THIS_ENTITY) instanceof LivingEntity victim)) return 1;
        var opt = LHMiscs.MOB.type().getExisting(victim);
        if (opt.isEmpty()) return 1;
        double extra = LHConfig.SERVER.nidhoggurDropFactor.get() * opt.get().getLevel();
        // For example, extra 2.3 gives mult 2 and a 30% chance of 3, and the method returns 3 or
        // 4.
        int mult = (int) Math.floor(extra);
        if (context.getRandom().nextDouble() < extra - mult) mult++;
        return mult + 1; // the original drop plus the extra ones
    }

    private static Item getNidhoggur() {
        if (nidhoggur == null) {
            // An unknown id resolves to AIR, which is cached as well, so the lookup runs at most
            // once.
            nidhoggur = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("l2hostility", "greed_of_nidhoggur"));
        }
        return nidhoggur;
    }

}
