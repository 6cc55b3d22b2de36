/*
 * Checks that loot added by mob traits goes into Looting Charms worn in curios slots when
 * COLLECT_LOOT_INTO_CHARM is on, while the mob's base drop stays in the world. kill spawns a
 * zombie, gives it a level and traits, and kills it with one player attack. It then removes the
 * new item entities and returns them as text. stored reads a charm's entries in order. The config
 * values are read once at class load, and restore puts them back and empties every curio slot and
 * the main hand after each test.
 */
package com.quavenex.charm;

import static com.quavenex.charm.CharmUseTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quavenex.config.HostilityInteractionConfig;
import com.quavenex.util.CharmStorage;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.data.LHConfig;
import dev.xkmc.l2hostility.init.registrate.LHItems;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;
import dev.xkmc.l2hostility.init.registrate.LHTraits;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;

/** Job 12: trait loot goes into worn Looting Charms. */
class CharmLootTest {
    /**
     * Curio slots of the shared player P; get() fails at class load if the player has no curios
     * inventory.
     */
    static final IItemHandlerModifiable CURIOS = CuriosApi.getCuriosInventory(P).get().getEquippedCurios();
    static final ModConfigSpec.BooleanValue CFG = HostilityInteractionConfig.COLLECT_LOOT_INTO_CHARM;
    /**
     * Captured before any test changes them, so restore can undo each test's config edits.
     */
    static final boolean ON = CFG.get(), CAP = LHConfig.SERVER.nidhoggurCapAtItemMaxStack.get();
    static final double FACTOR = LHConfig.SERVER.nidhoggurDropFactor.get();

    static List<String> kill(int level, MobTrait... traits) {
        var world = P.serverLevel();
        Zombie z = EntityType.ZOMBIE.create(world);
        world.addFreshEntity(z);
        // Entities appended to the list after this count are taken to be the zombie's drops.
        int n = world.getEntities().size();
        var cap = LHMiscs.MOB.type().getOrCreate(z);
        cap.setLevel(z, level);
        for (MobTrait t : traits) cap.setTrait(t, 1);
        // 1000 damage kills the zombie in a single hit, credited to the player.
        z.hurt(world.damageSources().playerAttack(P), 1000);
        // The sublist is a view of the level's list, so it is copied before removeEntity changes
        // that list.
        List<Entity> drops = List.copyOf(world.getEntities().subList(n, world.getEntities().size()));
        drops.forEach(world::removeEntity);
        world.removeEntity(z);
        // ItemStack.toString gives the count and item id, as in "1 minecraft:rotten_flesh".
        return drops.stream().map(e -> ((ItemEntity) e).getItem().toString()).toList();
    }

    static List<String> stored(ItemStack c) {
        var l = CharmStorage.getStoredList(c);
        return IntStream.range(0, l.size()).mapToObj(i -> CharmStorage.readEntry(l.getCompound(i), P.registryAccess()).toString()).toList();
    }

    @AfterEach
    void restore() {
        for (int i = 0; i < CURIOS.getSlots(); i++) CURIOS.setStackInSlot(i, ItemStack.EMPTY);
        P.setItemInHand(MAIN, ItemStack.EMPTY);
        CFG.set(ON);
        LHConfig.SERVER.nidhoggurDropFactor.set(FACTOR);
        LHConfig.SERVER.nidhoggurCapAtItemMaxStack.set(CAP);
    }

    @Test
    void traitDropsGoIntoWornCharmAndBaseDropStays() {
        CFG.set(true);
        CURIOS.setStackInSlot(0, charm());
        // Level 0, TANK and SPEEDY: only the base rotten flesh stays in the world, while 1 diamond
        // and 2 bones go into the worn charm.
        assertEquals(List.of("1 minecraft:rotten_flesh"), kill(0, LHTraits.TANK.get(), LHTraits.SPEEDY.get()));
        assertEquals(List.of("1 minecraft:diamond", "2 minecraft:bone"), stored(CURIOS.getStackInSlot(0)));
    }

    @Test
    void onlyAddedDropsMoveMergingFirstThenIntoFewestEntries() {
        CFG.set(true);
        CURIOS.setStackInSlot(0, charm(new ItemStack(Items.STONE), new ItemStack(Items.DIAMOND)));
        CURIOS.setStackInSlot(1, charm(new ItemStack(Items.STONE), new ItemStack(Items.NETHER_STAR), new ItemStack(Items.BONE)));
        CURIOS.setStackInSlot(2, charm(new ItemStack(Items.NETHER_STAR)));
        CURIOS.setStackInSlot(3, charm(new ItemStack(Items.STONE)));
        // Added drops first merge into charms that already hold that item: diamond goes to slot 0
        // (1 becomes 2) and bones to slot 1 (1 becomes 3). The new rotten flesh has no entry
        // anywhere, so it goes to the charm with the fewest entries. Slots 2 and 3 tie at one
        // entry, and slot 2, the earlier one, gets it. The base rotten flesh still drops in the
        // world.
        assertEquals(List.of("1 minecraft:rotten_flesh"), kill(0, LHTraits.SPLIT.get(), LHTraits.TANK.get(), LHTraits.SPEEDY.get()));
        assertEquals(List.of("1 minecraft:stone", "2 minecraft:diamond"), stored(CURIOS.getStackInSlot(0)));
        assertEquals(List.of("1 minecraft:stone", "1 minecraft:nether_star", "3 minecraft:bone"), stored(CURIOS.getStackInSlot(1)));
        assertEquals(List.of("1 minecraft:nether_star", "2 minecraft:rotten_flesh"), stored(CURIOS.getStackInSlot(2)));
    }

    @Test
    void nidhoggurMultipliesByMobLevelAndCapsAtMaxStack() {
        CFG.set(true);
        CURIOS.setStackInSlot(0, charm());
        CURIOS.setStackInSlot(1, new ItemStack(LHItems.NIDHOGGUR.get()));
        LHConfig.SERVER.nidhoggurDropFactor.set(0.5);
        kill(4, LHTraits.SPEEDY.get());
        // The expected counts fit base × (1 + level × factor): 2 bones × (1 + 4 × 0.5) = 6.
        assertEquals(List.of("6 minecraft:bone"), stored(CURIOS.getStackInSlot(0)));
        LHConfig.SERVER.nidhoggurDropFactor.set(10.0);
        kill(7, LHTraits.TANK.get());
        // Here 1 diamond × (1 + 7 × 10) = 71; a second kill merges into the same entry as 142,
        // beyond one stack.
        assertEquals(List.of("6 minecraft:bone", "71 minecraft:diamond"), stored(CURIOS.getStackInSlot(0)));
        kill(7, LHTraits.TANK.get());
        assertEquals(List.of("6 minecraft:bone", "142 minecraft:diamond"), stored(CURIOS.getStackInSlot(0)));
        CURIOS.setStackInSlot(0, charm());
        LHConfig.SERVER.nidhoggurCapAtItemMaxStack.set(true);
        kill(7, LHTraits.TANK.get());
        // With the cap on, the same kill stores only 64, the diamond's max stack size.
        assertEquals(List.of("64 minecraft:diamond"), stored(CURIOS.getStackInSlot(0)));
    }

    @Test
    void nothingMovesWhenOffOrWithoutWornCharm() {
        CURIOS.setStackInSlot(0, charm());
        // CFG is not set in this half, so the loaded value is expected to leave collection off:
        // both drops stay in the world and the worn charm stays empty.
        assertEquals(List.of("1 minecraft:rotten_flesh", "1 minecraft:diamond"), kill(0, LHTraits.TANK.get()));
        assertEquals(List.of(), stored(CURIOS.getStackInSlot(0)));
        CFG.set(true);
        CURIOS.setStackInSlot(0, ItemStack.EMPTY);
        P.setItemInHand(MAIN, charm());
        // With the config on, a charm held in the hand rather than worn still collects nothing.
        assertEquals(List.of("1 minecraft:rotten_flesh", "1 minecraft:diamond"), kill(0, LHTraits.TANK.get()));
    }
}
