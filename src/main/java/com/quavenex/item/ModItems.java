/*
 * Declares six items as deferred registrations in the item registry under the mod's namespace.
 * Each item is built by a supplier, so its object is created only when registration runs. Every
 * item stacks to one, and five use EPIC rarity while the config editor uses UNCOMMON.
 * ModCreativeTabs reads these holders to fill the creative tab and pick its icon.
 */
package com.quavenex.item;

import com.quavenex.pandora.FusionCharmItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Each id becomes namespace:path, so the first entry below is
     * icy_l2hostility_small_extra:beyond_physics.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(BuiltInRegistries.ITEM, "icy_l2hostility_small_extra");

    /**
     * Calling get() on a holder before registration has bound it throws, so callers read these
     * inside suppliers or later.
     */
    public static final DeferredHolder<Item, BeyondPhysicsItem> BEYOND_PHYSICS =
        ITEMS.register("beyond_physics", () -> new BeyondPhysicsItem(
            new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)
        ));

    public static final DeferredHolder<Item, SealedMagicItem> SEALED_MAGIC =
        ITEMS.register("sealed_magic", () -> new SealedMagicItem(
            new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)
        ));

    public static final DeferredHolder<Item, SpaceLockItem> SPACE_LOCK =
        ITEMS.register("space_lock", () -> new SpaceLockItem(
            new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)
        ));

    public static final DeferredHolder<Item, NoMoreImmortalItem> NO_MORE_IMMORTAL =
        ITEMS.register("no_more_immortal", () -> new NoMoreImmortalItem(
            new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)
        ));

    public static final DeferredHolder<Item, FusionCharmItem> FUSION_CHARM =
        ITEMS.register("fusion_charm", () -> new FusionCharmItem(
            new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)
        ));

    public static final DeferredHolder<Item, HostilityConfigEditorItem> HOSTILITY_CONFIG_EDITOR =
        ITEMS.register("hostility_config_editor", () -> new HostilityConfigEditorItem(
            new Item.Properties().rarity(Rarity.UNCOMMON).stacksTo(1)
        ));
}
