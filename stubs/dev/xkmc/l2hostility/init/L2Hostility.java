// Stand-in for L2Hostility's mod entry class: registers its traits, items and server config and joins the game bus.
package dev.xkmc.l2hostility.init;

import dev.xkmc.l2hostility.events.MobEvents;
import dev.xkmc.l2hostility.init.data.LHConfig;
import dev.xkmc.l2hostility.init.loot.TraitGLMProvider;
import dev.xkmc.l2hostility.init.registrate.LHItems;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod(L2Hostility.MODID)
public class L2Hostility {
    public static final String MODID = "l2hostility";

    public L2Hostility(IEventBus modBus, ModContainer modContainer) {
        LHTraits.register(modBus);
        LHItems.register(modBus);
        // The global loot modifiers join once the traits they name are registered.
        modBus.addListener(RegisterEvent.class, e -> {
            if (e.getRegistry() == LHTraits.TRAITS.get()) TraitGLMProvider.modifiers().forEach(LootModifierManager::register);
        });
        modContainer.registerConfig(ModConfig.Type.SERVER, LHConfig.SERVER_SPEC, "l2hostility-server.toml");
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, MobEvents::onMobAttack);
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, MobEvents::onMobDeath);
    }

    public static ResourceLocation loc(String id) {
        return ResourceLocation.fromNamespaceAndPath(MODID, id);
    }
}
