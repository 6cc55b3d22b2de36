// Stand-in for L2Hostility's MobTraitCap: a mob's hostility level and traits.
package dev.xkmc.l2hostility.content.capability.mob;

import dev.xkmc.l2hostility.content.config.TraitConfig;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

public class MobTraitCap {
    public final LinkedHashMap<MobTrait, Integer> traits = new LinkedHashMap<>();
    public double dropRate = 1;
    private int lv;

    /** Stand-in for the sync packets: the state each syncToClient sent to tracking clients, oldest first. */
    public final List<ClientSync> sentToClient = new ArrayList<>();

    public record ClientSync(int level, Map<MobTrait, Integer> traits) {
    }

    public MobTraitCap() {
    }

    public int getLevel() {
        return lv;
    }

    public void setLevel(LivingEntity mob, int level) {
        this.lv = level;
    }

    public boolean hasTrait(MobTrait trait) {
        return getTraitLevel(trait) > 0;
    }

    public int getTraitLevel(MobTrait trait) {
        return traits.getOrDefault(trait, 0);
    }

    /** Rank 0 or less takes the trait away. */
    public void setTrait(MobTrait trait, int rank) {
        if (rank <= 0) traits.remove(trait);
        else traits.put(trait, rank);
    }

    public void removeTrait(MobTrait trait) {
        traits.remove(trait);
    }

    /**
     * Sets the level and rerolls the traits with it: traits whose minimum level the mob reaches are drawn by
     * weight while the level (the budget) pays their cost; a drawn trait takes a random affordable rank (the
     * highest affordable when max is true). Level 0 leaves no traits.
     */
    public boolean reinit(LivingEntity mob, int level, boolean max) {
        lv = level;
        traits.clear();
        Registry<MobTrait> registry = LHTraits.TRAITS.get();
        List<MobTrait> pool = new ArrayList<>();
        for (ResourceLocation id : registry.keySet()) {
            MobTrait trait = registry.get(id);
            TraitConfig config = trait.getConfig();
            if (config != null && config.min_level() <= level && config.cost() <= level) pool.add(trait);
        }
        RandomSource random = mob.level().random;
        int budget = level;
        while (!pool.isEmpty()) {
            int total = 0;
            for (MobTrait t : pool) total += Math.max(1, t.getConfig().weight());
            int pick = random.nextInt(total);
            MobTrait trait = pool.get(pool.size() - 1);
            for (MobTrait t : pool) {
                pick -= Math.max(1, t.getConfig().weight());
                if (pick < 0) {
                    trait = t;
                    break;
                }
            }
            pool.remove(trait);
            TraitConfig config = trait.getConfig();
            int affordable = Math.min(config.max_rank(), budget / config.cost());
            if (affordable <= 0) continue;
            int rank = max ? affordable : 1 + random.nextInt(affordable);
            traits.put(trait, rank);
            budget -= rank * config.cost();
        }
        syncToClient(mob);
        return true;
    }

    public void syncToClient(LivingEntity entity) {
        sentToClient.add(new ClientSync(lv, Collections.unmodifiableMap(new LinkedHashMap<>(traits))));
    }
}
