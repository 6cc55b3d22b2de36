// Stand-in for L2Hostility's LHTraits: the trait registry (l2hostility:trait) and the traits the stand-in game uses.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.config.TraitConfig;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.content.traits.goals.EnderTrait;
import dev.xkmc.l2hostility.content.traits.legendary.UndyingTrait;
import dev.xkmc.l2hostility.init.L2Hostility;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class LHTraits {
    private static final ResourceKey<Registry<MobTrait>> KEY = ResourceKey.createRegistryKey(L2Hostility.loc("trait"));
    private static final MappedRegistry<MobTrait> REGISTRY = new MappedRegistry<>(KEY);

    static {
        // A new registry joins the root registry, as NeoForge's NewRegistryEvent does, so RegisterEvent fires for it.
        Registry.register(BuiltInRegistries.REGISTRY, KEY.location(), REGISTRY);
    }

    /** The trait registry. */
    public static final Supplier<Registry<MobTrait>> TRAITS = () -> REGISTRY;

    /** Stand-in for L2Hostility's trait_data data map: each trait's config by id. */
    public static final Map<ResourceLocation, TraitConfig> DATA = new HashMap<>();

    private static final DeferredRegister<MobTrait> TRAIT_REG = DeferredRegister.create(KEY, L2Hostility.MODID);

    public static final DeferredHolder<MobTrait, MobTrait> TANK =
        regTrait("tank", () -> new MobTrait(ChatFormatting.GREEN), new TraitConfig(20, 100, 5, 20));
    public static final DeferredHolder<MobTrait, MobTrait> SPEEDY =
        regTrait("speedy", () -> new MobTrait(ChatFormatting.AQUA), new TraitConfig(20, 100, 5, 50));
    public static final DeferredHolder<MobTrait, MobTrait> SPLIT =
        regTrait("split", () -> new MobTrait(ChatFormatting.GREEN), new TraitConfig(70, 100, 3, 120));
    public static final DeferredHolder<MobTrait, UndyingTrait> UNDYING =
        regTrait("undying", () -> new UndyingTrait(ChatFormatting.DARK_BLUE), new TraitConfig(150, 100, 1, 150));
    /** The Ender trait; its real id is l2hostility:teleport. */
    public static final DeferredHolder<MobTrait, EnderTrait> ENDER =
        regTrait("teleport", () -> new EnderTrait(ChatFormatting.DARK_PURPLE), new TraitConfig(120, 100, 1, 150));

    public static void register(IEventBus modBus) {
        TRAIT_REG.register(modBus);
    }

    private static <T extends MobTrait> DeferredHolder<MobTrait, T> regTrait(String id, Supplier<T> factory, TraitConfig config) {
        DATA.put(L2Hostility.loc(id), config);
        return TRAIT_REG.register(id, factory);
    }
}
