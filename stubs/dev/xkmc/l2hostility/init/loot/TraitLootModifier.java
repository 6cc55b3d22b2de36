// Stand-in for L2Hostility's TraitLootModifier: a global loot modifier adding a trait's drop to a trait mob's loot.
package dev.xkmc.l2hostility.init.loot;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.data.LHConfig;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.LootModifier;

public class TraitLootModifier extends LootModifier {
    /** The trait the drop needs; null: any mob with hostility data. */
    @Nullable
    public final MobTrait trait;
    public final double chance;
    public final double rankBonus;
    public final ItemStack result;

    public TraitLootModifier(@Nullable MobTrait trait, double chance, double rankBonus, ItemStack result) {
        this.trait = trait;
        this.chance = chance;
        this.rankBonus = rankBonus;
        this.result = result;
    }

    /**
     * For a killed mob (THIS_ENTITY) with the trait: result.count x dropRate rolls, each passing with
     * chance + traitLevel x rankBonus; the passed count of the result is added to the loot.
     */
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> list, LootContext context) {
        if (context.getParamOrNull(LootContextParams.THIS_ENTITY) instanceof LivingEntity le) {
            Optional<MobTraitCap> opt = LHMiscs.MOB.type().getExisting(le);
            if (opt.isPresent()) {
                MobTraitCap cap = opt.get();
                if (trait == null || cap.hasTrait(trait)) {
                    double factor = cap.dropRate;
                    int lv = trait == null ? 0 : cap.getTraitLevel(trait);
                    double rate = chance + lv * rankBonus;
                    int count = 0;
                    for (int i = 0; i < result.getCount() * factor; i++) {
                        if (context.getRandom().nextDouble() < rate) count++;
                    }
                    if (count > 0) {
                        ItemStack ans = result.copy();
                        if (LHConfig.SERVER.nidhoggurCapAtItemMaxStack.get()) count = Math.min(count, ans.getMaxStackSize());
                        ans.setCount(count);
                        list.add(ans);
                    }
                }
            }
        }
        return list;
    }
}
