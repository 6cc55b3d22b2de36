/*
 * Mod entry point. The constructor registers the item, creative-tab and recipe-serializer
 * registries on the mod event bus, and adds the network and pack-finder listeners. It then calls
 * HostilityOverrides.init and registers two COMMON config specs.
 */
package com.quavenex;

import com.quavenex.config.HostilityInteractionConfig;
import com.quavenex.hostility.HostilityOverrides;
import com.quavenex.item.ModCreativeTabs;
import com.quavenex.item.ModItems;
import com.quavenex.network.NetworkHandler;
import com.quavenex.pandora.ModRecipes;
import com.quavenex.pandora.PandoraCharmConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(IcyL2HostilitySmallExtra.MODID)
public class IcyL2HostilitySmallExtra {
    public static final String MODID = "icy_l2hostility_small_extra";

    public IcyL2HostilitySmallExtra(IEventBus bus, ModContainer modContainer) {
        ModItems.ITEMS.register(bus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(bus);
        ModRecipes.RECIPE_SERIALIZERS.register(bus);

        bus.addListener(NetworkHandler::register);

        bus.addListener(HostilityOverrides::onAddPackFinders);
        HostilityOverrides.init();
        // The file names are taken relative to the config folder, so both specs get their own
        // files inside an icy subfolder.
        modContainer.registerConfig(ModConfig.Type.COMMON, HostilityInteractionConfig.SPEC, "icy/icy_l2hostility_small_extra-common.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, PandoraCharmConfig.SPEC, "icy/icy_pandora_charm-common.toml");
    }
}
