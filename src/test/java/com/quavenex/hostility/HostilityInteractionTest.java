/*
 * Checks what right-clicking a zombie does with the sanity bottle or hostility essence. `mob`
 * builds the zombie, `use` right-clicks it with a stack of three, and `cap` reads back the
 * zombie's level and traits. The fields capture the three config values. `restore` puts them back
 * after each test, together with survival mode, because the tests change them on one shared
 * player. `tip` reads an item's description so the text can be checked against the same config
 * switches.
 */
package com.quavenex.hostility;

import static com.quavenex.config.HostilityInteractionConfig.BOTTLE_OF_SANITY_ENABLED;
import static com.quavenex.config.HostilityInteractionConfig.ESSENCE_LEVEL_BONUS;
import static com.quavenex.config.HostilityInteractionConfig.HOSTILITY_ESSENCE_ENABLED;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.init.registrate.LHItems;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;
import dev.xkmc.l2hostility.init.registrate.LHTraits;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Job 16: right-clicking an L2Hostility mob with Bottle of Sanity or Hostility Essence. */
class HostilityInteractionTest {
    /**
     * The same server player serves every test, so any state a test leaves on it, such as creative
     * mode, carries into later tests unless `restore` resets it.
     */
    private final ServerPlayer p = TestGame.get().player();
    private final Item bottle = LHItems.BOTTLE_SANITY.get(), essence = LHItems.HOSTILITY_ESSENCE.get();
    /**
     * JUnit builds a fresh instance for each test method, so these values are read before every
     * test body runs and hold the config as it was before that test changed it.
     */
    private final boolean bottle0 = BOTTLE_OF_SANITY_ENABLED.get(), essence0 = HOSTILITY_ESSENCE_ENABLED.get();
    private final int bonus0 = ESSENCE_LEVEL_BONUS.get();

    @AfterEach
    void restore() {
        BOTTLE_OF_SANITY_ENABLED.set(bottle0);
        HOSTILITY_ESSENCE_ENABLED.set(essence0);
        ESSENCE_LEVEL_BONUS.set(bonus0);
        // Without this, creative mode set in the toggles test would stay on, and later tests would
        // see stacks that are never consumed.
        p.setCreative(false);
    }

    private Zombie mob(boolean data) {
        // The zombie is created but not added to the level, so only its capability data and the
        // interaction result matter here.
        Zombie z = EntityType.ZOMBIE.create(p.serverLevel());
        if (data) {
            // Level 50 with a tank trait at rank 2 gives the bottle something to wipe and the
            // essence a level to add to.
            cap(z).setLevel(z, 50);
            cap(z).setTrait(LHTraits.TANK.get(), 2);
        }
        return z;
    }

    private static MobTraitCap cap(Zombie z) {
        return LHMiscs.MOB.type().getOrCreate(z);
    }

    /** Right-clicks the mob holding 3 of the item; returns how many are left. */
    private static int use(Player player, Item item, Zombie z) {
        // The same stack object stays in hand during the click, so its count afterwards shows
        // consumption: 3 to 2 means one item was used, and 3 means nothing happened.
        ItemStack s = new ItemStack(item, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, s);
        player.interactOn(z, InteractionHand.MAIN_HAND);
        // Empties the hand so the next call or test starts with nothing held.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return s.getCount();
    }

    private String tip(Item item) {
        // `skip(1)` drops the first tooltip line, which is the item name. The remaining
        // description lines are joined with no separator, so a disabled item gives "".
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.of(p.level()), p, TooltipFlag.NORMAL)
            .stream().skip(1).map(Component::getString).collect(Collectors.joining());
    }

    @Test
    void bottleRerollsAtZeroAndEssenceAddsTheBonus() {
        // With a bonus of 7, essence on a level-50 mob should give 50 + 7 = 57.
        ESSENCE_LEVEL_BONUS.set(7);
        Zombie a = mob(true), b = mob(true);
        assertEquals(2, use(p, bottle, a));
        assertEquals(0, cap(a).getLevel());
        // The reroll at level 0 leaves the trait map empty, so the tank trait set in `mob` is
        // gone.
        assertEquals(Map.of(), cap(a).traits);
        assertEquals(2, use(p, essence, b));
        assertEquals(57, cap(b).getLevel());
        // The first recorded client update must already carry the new level 57.
        assertEquals(57, cap(b).sentToClient.get(0).level());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(essence));
        // A stack of one also reports that the click consumed the action.
        assertTrue(p.interactOn(b, InteractionHand.MAIN_HAND).consumesAction());
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    @Test
    void togglesCreativeClientSideMobsWithoutDataAndTooltips() {
        Zombie a = mob(true), bare = mob(false);
        // A mob whose data was never set keeps all three essences, and so does a click from the
        // client-side player on the level-50 mob.
        assertEquals(3, use(p, essence, bare));
        assertEquals(3, use(TestGame.get().client().player, essence, a));
        assertEquals(50, cap(a).getLevel());
        BOTTLE_OF_SANITY_ENABLED.set(false);
        HOSTILITY_ESSENCE_ENABLED.set(false);
        // With both items disabled, nothing is consumed, the level stays 50 and both descriptions
        // are empty.
        assertEquals(3, use(p, bottle, a));
        assertEquals(3, use(p, essence, a));
        assertEquals(50, cap(a).getLevel());
        assertEquals("", tip(bottle) + tip(essence));
        HOSTILITY_ESSENCE_ENABLED.set(true);
        // With a bonus of 0, one essence is still consumed but the level stays at 50.
        ESSENCE_LEVEL_BONUS.set(0);
        assertEquals(2, use(p, essence, a));
        assertEquals(50, cap(a).getLevel());
        ESSENCE_LEVEL_BONUS.set(5);
        // In creative mode, the stack keeps its 3 items while the level still rises, from 50 to
        // 55.
        p.setCreative(true);
        assertEquals(3, use(p, essence, a));
        assertEquals(55, cap(a).getLevel());
        // The description quotes the current bonus, 5 here.
        assertEquals("Right-click a mob: raise its hostility level by 5", tip(essence));
        BOTTLE_OF_SANITY_ENABLED.set(true);
        assertEquals("Right-click a mob: reset its hostility level to 0 and reroll its traits", tip(bottle));
    }
}
