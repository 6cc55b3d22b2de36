package com.quavenex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;
import com.quavenex.pandora.PandoraCharmConfig;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Job 20: values edited in the two TOML files take effect at load; a number out of range is corrected to the nearest
 * bound, a value of the wrong type falls back to the default.
 */
class ConfigLoadTest {
    /** Loads a temp copy of the file with the text a replaced by b. */
    private static void load(ModConfigSpec spec, Path file, String a, String b) throws Exception {
        Path copy = Files.createTempFile("cfg", ".toml");
        Files.writeString(copy, Files.readString(file).replace(a, b));
        spec.load(copy);
    }

    @Test
    void editedValuesTakeEffectOutOfRangeIsCorrectedWrongTypeFallsBack() throws Exception {
        TestGame.get();
        Path common = FMLPaths.CONFIGDIR.get().resolve("icy/icy_l2hostility_small_extra-common.toml");
        Path charm = FMLPaths.CONFIGDIR.get().resolve("icy/icy_pandora_charm-common.toml");
        try {
            load(HostilityInteractionConfig.SPEC, common, "essenceLevelBonus = 100", "essenceLevelBonus = 42");
            assertEquals(42, HostilityInteractionConfig.ESSENCE_LEVEL_BONUS.get());
            load(HostilityInteractionConfig.SPEC, common, "essenceLevelBonus = 100", "essenceLevelBonus = -5");
            assertEquals(0, HostilityInteractionConfig.ESSENCE_LEVEL_BONUS.get());
            load(HostilityInteractionConfig.SPEC, common, "essenceLevelBonus = 100", "essenceLevelBonus = \"x\"");
            assertEquals(100, HostilityInteractionConfig.ESSENCE_LEVEL_BONUS.get());
            load(PandoraCharmConfig.SPEC, charm, "maxLevel = 2", "maxLevel = 5");
            assertEquals(5, PandoraCharmConfig.MAX_LEVEL.get());
            load(PandoraCharmConfig.SPEC, charm, "damageReductionCap = 0.99", "damageReductionCap = 1.5");
            assertEquals(1.0, PandoraCharmConfig.DAMAGE_REDUCTION_CAP.get());
        } finally {
            HostilityInteractionConfig.SPEC.load(common);
            PandoraCharmConfig.SPEC.load(charm);
        }
    }
}
