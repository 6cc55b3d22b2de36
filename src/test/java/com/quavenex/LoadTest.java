package com.quavenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Launcher;

/** Job 1: the game loads the mod. */
class LoadTest {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(IcyL2HostilitySmallExtra.MODID, path);
    }

    @Test
    void loadRegistersItemsTabSerializersPayloadsConfigsAndPack() throws Exception {
        Launcher.Game game = TestGame.get();
        List<String> items = List.of("beyond_physics", "sealed_magic", "space_lock", "no_more_immortal", "fusion_charm", "hostility_config_editor");
        for (String item : items) assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("main")).getDisplayItems().stream()
            .map(ItemStack::getItem).map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList();
        assertEquals(items, tab);
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("charm_upgrade")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("fusion_charm")));
        assertTrue(PayloadRegistrar.TO_SERVER.keySet().containsAll(List.of(id("scroll_select"), id("apply_hostility_config"))));
        var icy = FMLPaths.CONFIGDIR.get().resolve("icy");
        assertTrue(Files.readString(icy.resolve("icy_l2hostility_small_extra-common.toml")).contains("collectLootIntoCharm = false"));
        assertTrue(Files.exists(icy.resolve("icy_pandora_charm-common.toml")));
        assertTrue(Files.exists(icy.resolve("icy_l2hostility_small_extra-hostility.properties")));
        assertTrue(Files.exists(icy.resolve("hostility_pack/pack.mcmeta")));
        assertTrue(game.server().getPackRepository().getSelectedIds().contains("icy_l2hostility_small_extra_hostility_pack"));
    }
}
