/*
 * Checks two things. First, that override text, once applied and reloaded, becomes data-pack JSON
 * under the config folder: per-entity configs, a curios slot file and entity-type tags. Second,
 * that `HostilityConfigText` parses properties and renders them back. The first test saves the
 * current override file and restores it in `finally`, so the generated pack goes back to how it
 * was. The second test works only on the text model and checks that rendering, parsing and
 * rendering again gives the same text.
 */
package com.quavenex.hostility;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavenex.TestGame;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

/** Job 19: the overrides file turned into the data pack, and the file's text model. */
class HostilityOverridesTest {
    private static final MinecraftServer SERVER = TestGame.get().server();
    /**
     * Root of the generated pack's data folder. The path constants below are resolved against it.
     */
    private static final Path DATA = FMLPaths.CONFIGDIR.get().resolve("icy/hostility_pack/data");

    /**
     * The entity config list, the curios slot list and the tag folder that holds `whitelist.json`
     * and `blacklist.json`.
     */
    private static final String ENTITY = "icy_l2hostility_small_extra/l2hostility_config/entity/overrides.json",
        SLOTS = "icy_l2hostility_small_extra/curios/entities/overrides.json", TAGS = "l2hostility/tags/entity_type/";

    private static JsonElement j(String json) {
        return JsonParser.parseString(json);
    }

    private static JsonObject json(String path) throws Exception {
        return j(Files.readString(DATA.resolve(path))).getAsJsonObject();
    }

    private static void apply(String text) {
        HostilityOverrides.applyTextAndReload(SERVER, text);
    }

    @Test
    void packHoldsEntityConfigsSlotsAndTags() throws Exception {
        // Keeps the file text as it was, so the `finally` block can rebuild the original pack.
        // Without it, later tests and runs would see these overrides.
        String before = Files.readString(HostilityOverrides.configFile());
        try {
            // Several inputs are malformed on purpose: an empty `default.min`, `healthScale=abc`,
            // and blank entries in the whitelist. The assertions below show how each is handled.
            apply("""
                entity.1=minecraft:zombie
                mods=minecraft
                curios.slots=ring,charm
                curios.slots.add=back
                curios.slots.remove=charm
                default.min=
                entity.minecraft.zombie.base=50
                entity.minecraft.zombie.healthScale=abc
                entity.minecraft.zombie.presetTraitsOnly=true
                traits.1=minecraft:zombie|speedy:2/3;cap;cond=5/0.5/minecraft:story/mine_diamond,split:1/0/1,tank:/;cond=7
                master.spawnInterval=60
                master.1=minecraft:zombie|minecraft:husk:600/3/16/30/2/25/false/true/false/false
                curios.1=minecraft:zombie|ring|l2hostility:ring_of_divinity@minecraft:sharpness/ /l2hostility:vanish/minecraft:unbreaking@0.5@3@7
                curios.2=minecraft:zombie|equipment/head|minecraft:stone
                level.whitelist= minecraft:pig , ,minecraft:husk
                level.blacklist=minecraft:slime
                """);
            // The list holds one entry per entity, in the order of `ids`, so zombie is at index 0
            // and pig at index 3.
            var list = json(ENTITY).getAsJsonArray("list");
            String ids = "'minecraft:zombie','minecraft:enderman','minecraft:husk','minecraft:pig','minecraft:slime'";
            JsonObject pig = list.get(3).getAsJsonObject(), zombie = list.get(0).getAsJsonObject();
            // Pig has no overrides, so its entry must equal the defaults. Its `entities` field is
            // removed first so that only the settings are compared.
            pig.remove("entities");
            assertEquals(j("""
                {"difficulty":{"min":0,"base":30,"variation":0.0,"scale":0.0,"apply_chance":1.0,"trait_chance":1.0,"suppression":0.0},
                 "healthScale":1.0,"attackScale":1.0,"minSpawnLevel":0,"maxLevel":0,"maxTraitCount":-1,"presetTraitsOnly":false,
                 "traits":[],"blacklist":[],"items":[]}"""), pig);
            var d = zombie.getAsJsonObject("difficulty");
            // base 50 comes from the override. min is 0 because `default.min` is empty.
            // `healthScale` is 1.0 because "abc" does not parse. `presetTraitsOnly` is true.
            assertEquals("50 0 1.0 true", d.get("base") + " " + d.get("min") + " " + zombie.get("healthScale") + " " + zombie.get("presetTraitsOnly"));
            // Trace of the trait entries: speedy:2/3;cap;cond=5/0.5/id gives free 2, min 3, cap
            // true, lv 5, chance 0.5 and that id. "tank:/;cond=7" gives free 0, min 0, lv 7 and a
            // default chance of 1.0. Bare names gain the l2hostility namespace.
            assertEquals(j("""
                [{"trait":"l2hostility:speedy","free":2,"min":3,"cap":true,"condition":{"lv":5,"chance":0.5,"id":"minecraft:story/mine_diamond"}},
                 {"trait":"l2hostility:tank","free":0,"min":0,"cap":false,"condition":{"lv":7,"chance":1.0}}]"""), zombie.get("traits"));
            assertEquals(j("['l2hostility:split']"), zombie.get("blacklist"));
            // curios.1 puts the "ring" slot under "curios/ring" and reads "@0.5@3@7" as chance
            // 0.5, level 3 and weight 7. Its blank enchantment is dropped and each enchantment
            // gets level 1. curios.2 has no options, so it gets level 1, chance 1.0, weight 100
            // and the two default enchantments.
            assertEquals(j("""
                [{"level":3,"chance":0.5,"slot":"curios/ring","entries":[{"weight":7,"stack":{"id":"l2hostility:ring_of_divinity","count":1,
                   "components":{"minecraft:enchantments":{"levels":{"minecraft:sharpness":1,"l2hostility:vanish":1,"minecraft:unbreaking":1}}}}}]},
                 {"level":1,"chance":1.0,"slot":"equipment/head","entries":[{"weight":100,"stack":{"id":"minecraft:stone","count":1,
                   "components":{"minecraft:enchantments":{"levels":{"minecraft:vanishing_curse":1,"l2hostility:vanish":1}}}}}]}]"""), zombie.get("items"));
            // The husk line maps in order to cooldown 600, maxCount 3, spawnRange 16, linkDistance
            // 30, minLevel 2, maxHealthPercentage 25 read as 0.25, and then copyLevel, copyTrait,
            // protectMaster and discardOnUnlink. spawnInterval comes from `master.spawnInterval`.
            assertEquals(j("""
                {"maxTotalCount":100,"spawnInterval":60,"minions":[{"type":"minecraft:husk","maxCount":3,"minLevel":2,"maxHealthPercentage":0.25,
                 "spawnRange":16,"cooldown":600,"copyLevel":false,"copyTrait":true,"linkDistance":30.0,"protectMaster":false,"discardOnUnlink":false}]}"""),
                zombie.get("asMaster"));
            // ring,charm plus back, minus charm, leaves ring and back. The entity list matches the
            // one in the config list.
            assertEquals(j("{'entities':[" + ids + "],'slots':['ring','back']}"), json(SLOTS));
            // Spaces around ids are trimmed and blank entries are dropped.
            assertEquals(j("{'replace':false,'values':['minecraft:pig','minecraft:husk']}"), json(TAGS + "whitelist.json"));
            assertEquals(j("{'replace':false,'values':['minecraft:slime']}"), json(TAGS + "blacklist.json"));

            // Text from an empty model removes every entity entry and deletes the slot file.
            apply(new HostilityConfigText().toFileText());
            assertEquals(0, json(ENTITY).getAsJsonArray("list").size());
            assertFalse(Files.exists(DATA.resolve(SLOTS)));
        } finally {
            apply(before);
        }
    }

    @Test
    void textParsesTargetsTraitsMastersCuriosAndRoundTrips() throws Exception {
        Properties props = new Properties();
        props.load(new StringReader("""
            entity.2=m:h
            entity.1=m:z
            entity.zombie=x
            default.blacklist=m:p
            default.base=5
            entity.m.z.base=50
            traits.2=speedy:1/1,mymod:speedy,tank:2/;cap
            traits.10=m:p&*&m:p|speedy:9/9/1
            traits.3=all|split:/;cond=4
            master.1=m:z:600/3
            master.2=*|zombie:600/3, ,m:z:600/3/16/30/2/25/TRUE/true/yes,m:h,skeleton:600
            master.3=m:h|m:h
            curios.1=m:z|ring|a:b@@0.5,,c:d@x/y@@@9
            curios.2=m:z|charm
            curios.3= |ring|a:b
            curios.slots.add=back
            """));
        // The properties are parsed into the model and rendered back to file text, which the loop
        // below searches line by line.
        String text = HostilityConfigText.parse(props).toFileText();
        // Trait names gain the l2hostility namespace, and missing numbers are written out:
        // "tank:2/" becomes 2/0, and "split:/;cond=4" becomes 0/0 with a default chance of 1.
        String zombieTraits = "|l2hostility:speedy:9/9/1,l2hostility:tank:2/0;cap,l2hostility:split:0/0;cond=4/1\n";
        // The full field list a master entry gets when none of its slash-separated numbers are
        // given.
        String defaults = "1200/10/20/40/0/20/true/false/true/true";
        // Entity lines come out in key-number order (1 before 2), and the non-numeric
        // `entity.zombie` key is not written. Groups are renumbered from 1 in this output.
        for (String line : List.of("entity.1=m:z\nentity.2=m:h\n\n", "default.base=5\n", "entity.m.z.base=50\n\n",
                "traits.1=m:z" + zombieTraits + "traits.2=m:h" + zombieTraits + "traits.3=m:p|l2hostility:speedy:9/9/1\n\n",
                "master.1=m:z|zombie:600/3/20/40/0/20/true/false/true/true,m:z:600/3/16/30/2/25/true/true/false/true,"
                    + "m:h:" + defaults + ",skeleton:600:" + defaults + "\nmaster.2=m:h|m:h:" + defaults + "\n\n",
                "curios.1=m:z|ring|a:b@minecraft:vanishing_curse/l2hostility:vanish@0.5,c:d@x/y@1@1@9\n\n", "curios.slots.add=back\n"))
            assertTrue(text.contains(line), line);
        // The `default.blacklist` value is not written back to the file text.
        assertFalse(text.contains("blacklist=m:p"));
        props.clear();
        props.load(new StringReader(text));
        // Parsing the rendered text again must give the same text, so the format survives a save
        // and reload unchanged.
        assertEquals(text, HostilityConfigText.parse(props).toFileText());
    }
}
