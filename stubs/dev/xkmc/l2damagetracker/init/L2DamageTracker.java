// Stand-in for L2DamageTracker's mod entry class: registers its attributes (crit rate, damage reduction).
package dev.xkmc.l2damagetracker.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(L2DamageTracker.MODID)
public class L2DamageTracker {
    public static final String MODID = "l2damagetracker";

    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(BuiltInRegistries.ATTRIBUTE, MODID);

    /** Tagged l2damagetracker:percentage (data/l2damagetracker/tags/attribute). */
    public static final DeferredHolder<Attribute, Attribute> CRIT_RATE = regWrapped("crit_rate", 0, 0, 1);
    /** Damage taken is multiplied by it; tagged percentage and negative (lower is better). */
    public static final DeferredHolder<Attribute, Attribute> REDUCTION = regWrapped("damage_reduction", 1, -10000, 10000);

    public L2DamageTracker(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
    }

    private static DeferredHolder<Attribute, Attribute> regWrapped(String id, double def, double min, double max) {
        return ATTRIBUTES.register(id, () -> new RangedAttribute("attribute." + MODID + "." + id, def, min, max));
    }
}
