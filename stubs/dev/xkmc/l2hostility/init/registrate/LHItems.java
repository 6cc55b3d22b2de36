// Stand-in for L2Hostility's LHItems: the L2Hostility items the stand-in game and the mod use.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.item.curio.core.CurioItem;
import dev.xkmc.l2hostility.content.item.curio.misc.LootingCharm;
import dev.xkmc.l2hostility.init.L2Hostility;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class LHItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, L2Hostility.MODID);

    public static final DeferredHolder<Item, Item> BOTTLE_SANITY = ITEMS.register("bottle_of_sanity",
        () -> new Item(new Item.Properties().stacksTo(16).rarity(Rarity.RARE)));
    public static final DeferredHolder<Item, Item> HOSTILITY_ESSENCE = ITEMS.register("hostility_essence",
        () -> new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final DeferredHolder<Item, CurioItem> RING_DIVINITY = ITEMS.register("ring_of_divinity",
        () -> new CurioItem(new Item.Properties()));
    public static final DeferredHolder<Item, CurioItem> NIDHOGGUR = ITEMS.register("greed_of_nidhoggur",
        () -> new CurioItem(new Item.Properties()));
    public static final DeferredHolder<Item, LootingCharm> LOOTING_CHARM = ITEMS.register("looting_charm",
        () -> new LootingCharm(new Item.Properties()));

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
