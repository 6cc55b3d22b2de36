// Stand-in for Curse of Pandora's CoPItems: two of its attribute charms (values: its config defaults).
package dev.xkmc.curseofpandora.init.registrate;

import dev.xkmc.curseofpandora.content.pandora.AttributeItem;
import dev.xkmc.curseofpandora.init.CurseOfPandora;
import dev.xkmc.l2damagetracker.init.L2DamageTracker;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CoPItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, CurseOfPandora.MODID);

    /** +2 max health. */
    public static final DeferredHolder<Item, AttributeItem> CHARM_HEALTH = ITEMS.register("charm_of_health",
        () -> new AttributeItem(new Item.Properties().stacksTo(1),
            AttributeItem.add(Attributes.MAX_HEALTH, "charm_of_health", () -> 2)));
    /** -4% of the base damage_reduction multiplier (less damage taken). */
    public static final DeferredHolder<Item, AttributeItem> CHARM_PROTECTION = ITEMS.register("charm_of_protection",
        () -> new AttributeItem(new Item.Properties().stacksTo(1),
            AttributeItem.multBase(L2DamageTracker.REDUCTION, "charm_of_protection", () -> -0.04)));

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
