// Stand-in for L2Hostility's LHMiscs: the mob data attachment (MOB) that holds each mob's MobTraitCap.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

public class LHMiscs {
    public static final CapVal<LivingEntity, MobTraitCap> MOB = new CapVal<>(new GeneralCapabilityHolder<>(MobTraitCap::new));

    /** Stand-in for L2Core's AttVal.CapVal (no L2Core package here): a registered entity attachment. */
    public record CapVal<E, T>(GeneralCapabilityHolder<E, T> type) {
    }

    /**
     * Stand-in for L2Core's GeneralCapabilityHolder: data attached to entities, one per entity object (the real
     * one is a NeoForge attachment that L2Hostility fills when a mob spawns; here getOrCreate makes it).
     */
    public static final class GeneralCapabilityHolder<E, T> {
        private final Map<E, T> data = new WeakHashMap<>();
        private final Supplier<T> sup;

        public GeneralCapabilityHolder(Supplier<T> sup) {
            this.sup = sup;
        }

        public synchronized T getOrCreate(E e) {
            return data.computeIfAbsent(e, k -> sup.get());
        }

        public synchronized Optional<T> getExisting(E e) {
            return Optional.ofNullable(data.get(e));
        }
    }
}
