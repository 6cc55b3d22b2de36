// Stand-in for L2Hostility's mob event handlers: trait hooks on incoming attacks and on death.
package dev.xkmc.l2hostility.events;

import dev.xkmc.l2damagetracker.contents.attack.DamageData;
import dev.xkmc.l2damagetracker.contents.attack.DamageDataExtra;
import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class MobEvents {
    /** A trait answering true to onAttackedByOthers dodges the hit: the event is cancelled. */
    public static void onMobAttack(LivingIncomingDamageEvent event) {
        LivingEntity mob = event.getEntity();
        Optional<MobTraitCap> opt = LHMiscs.MOB.type().getExisting(mob);
        if (opt.isEmpty()) return;
        DamageData.Attack data = new DamageDataExtra(event);
        for (Map.Entry<MobTrait, Integer> e : snapshot(opt.get())) {
            if (e.getKey().onAttackedByOthers(e.getValue(), mob, data)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    public static void onMobDeath(LivingDeathEvent event) {
        LivingEntity mob = event.getEntity();
        Optional<MobTraitCap> opt = LHMiscs.MOB.type().getExisting(mob);
        if (opt.isEmpty()) return;
        for (Map.Entry<MobTrait, Integer> e : snapshot(opt.get())) {
            e.getKey().onDeath(e.getValue(), mob, event);
        }
    }

    private static List<Map.Entry<MobTrait, Integer>> snapshot(MobTraitCap cap) {
        List<Map.Entry<MobTrait, Integer>> list = new ArrayList<>();
        cap.traits.forEach((k, v) -> list.add(Map.entry(k, v)));
        return list;
    }
}
