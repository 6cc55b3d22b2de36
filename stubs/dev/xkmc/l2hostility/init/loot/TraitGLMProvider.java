// Stand-in for L2Hostility's TraitGLMProvider: the trait loot modifiers its generated data holds, for the stand-in loot system.
package dev.xkmc.l2hostility.init.loot;

import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TraitGLMProvider {
    /** One modifier per trait; chance 1 makes each drop certain: result count x the mob's drop rate. */
    public static List<TraitLootModifier> modifiers() {
        return List.of(
            new TraitLootModifier(LHTraits.TANK.get(), 1, 0, new ItemStack(Items.DIAMOND, 1)),
            new TraitLootModifier(LHTraits.SPEEDY.get(), 1, 0, new ItemStack(Items.BONE, 2)),
            new TraitLootModifier(LHTraits.SPLIT.get(), 1, 0, new ItemStack(Items.ROTTEN_FLESH, 2)),
            new TraitLootModifier(LHTraits.UNDYING.get(), 1, 0, new ItemStack(Items.NETHER_STAR, 1)),
            new TraitLootModifier(LHTraits.ENDER.get(), 1, 0, new ItemStack(Items.DIAMOND, 2)));
    }
}
