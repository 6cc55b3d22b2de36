/*
 * Registers one creative-mode tab, "main", under the mod's namespace, taking its icon and contents
 * from the item holders in ModItems. The tab is built inside the registration supplier, so those
 * holders are read only when the registry fires, after the items exist.
 */
package com.quavenex.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    /**
     * Uses the same namespace string as the item register in ModItems.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "icy_l2hostility_small_extra");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
        CREATIVE_MODE_TABS.register("main", () ->
            CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.icy_l2hostility_small_extra.main"))
                .icon(() -> new ItemStack(ModItems.BEYOND_PHYSICS.get()))
                .displayItems((params, output) -> {
                    // Items show in the tab in the order they are accepted here, and all six
                    // registered items are listed.
                    output.accept(ModItems.BEYOND_PHYSICS.get());
                    output.accept(ModItems.SEALED_MAGIC.get());
                    output.accept(ModItems.SPACE_LOCK.get());
                    output.accept(ModItems.NO_MORE_IMMORTAL.get());
                    output.accept(ModItems.FUSION_CHARM.get());
                    output.accept(ModItems.HOSTILITY_CONFIG_EDITOR.get());
                })
                .build()
        );
}
