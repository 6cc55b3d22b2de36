/*
 * Helpers that build 3x3 crafting inputs of health charms and nether stars, used here and by the
 * fusion tests through static import. The tests check the upgrade recipe as found by the recipe
 * manager, its matching rules and the level cap from config, the level suffix on the charm's name,
 * and that both recipe types survive encoding and decoding through one buffer.
 */
package com.quavenex.pandora;

import static org.junit.jupiter.api.Assertions.*;

import com.quavenex.TestGame;
import com.quavenex.pandora.recipe.CharmUpgradeRecipe;
import com.quavenex.pandora.recipe.CharmUpgradeRecipe.MaterialEntry;
import com.quavenex.pandora.recipe.FusionCharmRecipe;
import dev.xkmc.curseofpandora.init.registrate.CoPItems;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** Job 13: charm upgrade in the crafting grid, its level rules and the tooltip suffix; both recipes' network codec (jobs 13, 14). */
class CharmUpgradeTest {
    static final Launcher.Game G = TestGame.get();
    static final Level L = G.server().overworld();

    static ItemStack charm(Item item, int level) {
        ItemStack s = new ItemStack(item);
        // Level 0 adds no level data, so `charm(0)` is a plain item. It still reads back as 0, as
        // the upgrade from 0 to 1 below shows.
        if (level != 0) CharmLevelData.setLevel(s, level);
        return s;
    }

    static ItemStack charm(int level) {
        return charm(CoPItems.CHARM_HEALTH.get(), level);
    }

    static ItemStack stars(int n) {
        return new ItemStack(Items.NETHER_STAR, n);
    }

    /**
     * Pads the list to 9 with empty stacks so the input is a full 3x3 grid, with the given stacks
     * first in reading order.
     */
    static CraftingInput grid(ItemStack... s) {
        List<ItemStack> l = new ArrayList<>(List.of(s));
        while (l.size() < 9) l.add(ItemStack.EMPTY);
        return CraftingInput.of(3, 3, l);
    }

    @SuppressWarnings("unchecked")
    static <T> T recipe(String id) {
        // Unchecked cast to whatever type the caller expects. A wrong id or type fails when the
        // result is used.
        return (T) G.server().getRecipeManager().byKey(ResourceLocation.fromNamespaceAndPath("icy_l2hostility_small_extra", id)).orElseThrow().value();
    }

    static String name(ItemStack s) {
        return s.getTooltipLines(Item.TooltipContext.of(L), G.player(), TooltipFlag.NORMAL).get(0).getString();
    }

    @Test
    void gridUpgradesCharmOneLevelAndNamesIt() {
        CraftingInput in = grid(charm(0), stars(1));
        var holder = G.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, in, L).orElseThrow();
        ItemStack out = holder.value().assemble(in, G.server().registryAccess());
        assertEquals(CoPItems.CHARM_HEALTH.get(), out.getItem());
        assertEquals(1, CharmLevelData.getLevel(out));
        assertEquals("Charm of Health I", name(out));
    }

    @Test
    void upgradeNeedsOneCharmAtItsLevelAndExactMaterialsBelowMax() {
        CharmUpgradeRecipe r = recipe("charm_upgrade_1");
        // Materials are counted per occupied slot, not by stack size. Two stars in one stack fail,
        // while one star in each of two slots, around a level-1 charm, match.
        assertFalse(r.matches(grid(charm(1), stars(2)), L));
        assertTrue(r.matches(grid(stars(1), charm(1), stars(1)), L));
        // Each of these must fail: two charms, a charm at the wrong level, too many or too few
        // star slots, an extra item, and no charm at all.
        assertFalse(r.matches(grid(charm(1), charm(1), stars(2)), L));
        assertFalse(r.matches(grid(charm(0), stars(2)), L));
        assertFalse(r.matches(grid(charm(1), stars(3)), L));
        assertFalse(r.matches(grid(charm(1), stars(1)), L));
        assertFalse(r.matches(grid(charm(1), stars(2), new ItemStack(Items.DIAMOND)), L));
        assertFalse(r.matches(grid(stars(2)), L));
        // `assemble` sets the level from the recipe, not from the input: the level-1 recipe gives
        // level 2 even when the charm was already level 2.
        assertEquals(2, CharmLevelData.getLevel(r.assemble(grid(charm(2), stars(2)), G.server().registryAccess())));
        int max = PandoraCharmConfig.MAX_LEVEL.get();
        // With a max level of 1, a level-1 charm can no longer upgrade, but level 0 still can.
        PandoraCharmConfig.MAX_LEVEL.set(1);
        try {
            assertFalse(r.matches(grid(charm(1), stars(1), stars(1)), L));
            assertTrue(CharmUpgradeTest.<CharmUpgradeRecipe>recipe("charm_upgrade_0").matches(grid(charm(0), stars(1)), L));
        } finally {
            PandoraCharmConfig.MAX_LEVEL.set(max);
        }
    }

    @Test
    void tooltipSuffixIsRomanUpToTwelveThenLevelNumber() {
        // Levels up to 12 get Roman numerals and higher levels get "Lv." plus the number. Level
        // data on an item that is not a charm leaves its name unchanged.
        assertEquals("Charm of Health", name(charm(0)));
        assertEquals("Charm of Health XII", name(charm(12)));
        assertEquals("Charm of Health Lv.13", name(charm(13)));
        assertEquals("Nether Star", name(charm(Items.NETHER_STAR, 2)));
    }

    @Test
    void recipesSurviveTheNetworkCodec() {
        // Both recipes are written to one buffer and must be decoded in the order they were
        // encoded.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), G.server().registryAccess());
        var up = ModRecipes.CHARM_UPGRADE_SERIALIZER.get().streamCodec();
        var fu = ModRecipes.FUSION_CHARM_SERIALIZER.get().streamCodec();
        up.encode(buf, recipe("charm_upgrade_1"));
        // A fusion recipe that needs three health charms and two star slots.
        fu.encode(buf, new FusionCharmRecipe(Ingredient.of(CoPItems.CHARM_HEALTH.get()), 3, List.of(new MaterialEntry(Ingredient.of(Items.NETHER_STAR), 2))));
        CharmUpgradeRecipe u = up.decode(buf);
        FusionCharmRecipe f = fu.decode(buf);
        assertEquals(1, u.level());
        assertTrue(u.matches(grid(charm(1), stars(1), stars(1)), L));
        // Three charms and two star slots match, but two charms do not.
        assertTrue(f.matches(grid(charm(0), charm(0), charm(0), stars(1), stars(1)), L));
        assertFalse(f.matches(grid(charm(0), charm(0), stars(1), stars(1)), L));
    }
}
