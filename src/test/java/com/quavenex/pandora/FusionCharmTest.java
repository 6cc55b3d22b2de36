/*
 * Tests for the fusion charm. They reuse the grid, charm, star, recipe and game helpers from the
 * upgrade tests. `fuse` crafts through the recipe manager and asserts that the fusion recipe was
 * the one chosen. `ids` reads the modifier ids the fused item reports for one slot. The tests
 * check the stored charms, the health gained while worn, that modifier ids stay the same across
 * calls and differ per slot, the recipe's count rules and the tooltip layout.
 */
package com.quavenex.pandora;

import static com.quavenex.pandora.CharmUpgradeTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavenex.item.ModItems;
import com.quavenex.pandora.recipe.CharmUpgradeRecipe.MaterialEntry;
import com.quavenex.pandora.recipe.FusionCharmRecipe;
import dev.xkmc.curseofpandora.init.registrate.CoPItems;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

/** Job 14: fusion charm from the crafting grid, worn modifiers and tooltip. */
class FusionCharmTest {
    static ItemStack fuse(ItemStack... charms) {
        CraftingInput in = grid(charms);
        var holder = G.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, in, L).orElseThrow();
        // Confirms that no other crafting recipe, such as a charm upgrade, claimed this grid.
        assertEquals("fusion_charm", holder.id().getPath());
        return holder.value().assemble(in, G.server().registryAccess());
    }

    static Set<ResourceLocation> ids(ItemStack fused, SlotContext ctx, String slot) {
        // Asks the item directly for modifiers under slot id "curios:<slot>" and keeps only their
        // ids.
        return ((FusionCharmItem) fused.getItem()).getAttributeModifiers(ctx, ResourceLocation.fromNamespaceAndPath("curios", slot), fused)
            .values().stream().map(m -> m.id()).collect(Collectors.toSet());
    }

    @Test
    void fusedCharmStoresTheCharmsAndWornGivesTheirModifiers() {
        ItemStack fused = fuse(charm(0), charm(0));
        List<ItemStack> stored = FusionCharmItem.getCharms(fused, G.server().registryAccess());
        assertEquals(List.of(CoPItems.CHARM_HEALTH.get(), CoPItems.CHARM_HEALTH.get()), stored.stream().map(ItemStack::getItem).toList());
        var slots = CuriosApi.getCuriosInventory(G.player()).orElseThrow().getEquippedCurios();
        var hp = G.player().getAttribute(Attributes.MAX_HEALTH);
        // The slot's previous stack is saved and put back, so other tests see the player as
        // before.
        ItemStack before = slots.getStackInSlot(0);
        double base = hp.getValue();
        slots.setStackInSlot(0, fused);
        try {
            // Two plain health charms give +2 each, so +4 in total.
            assertEquals(base + 4, hp.getValue(), 1e-9);
        } finally {
            slots.setStackInSlot(0, before);
        }
        assertEquals(base, hp.getValue(), 1e-9);
    }

    @Test
    void modifierIdsStayTheSameBetweenCallsAndDifferPerCharmAndSlot() {
        ItemStack fused = FusionCharmItem.create(List.of(charm(0), charm(0), charm(CoPItems.CHARM_PROTECTION.get(), 0)), G.server().registryAccess());
        var ctx = new SlotContext("charm", G.player(), 0, false, true);
        Set<ResourceLocation> first = ids(fused, ctx, "charm0");
        // Three stored charms give three distinct ids, and a second call returns the same set.
        assertEquals(3, first.size());
        assertEquals(first, ids(fused, ctx, "charm0"));
        // A different slot gives none of the same ids, and a context with no entity gives no
        // modifiers.
        assertTrue(ids(fused, ctx, "ring0").stream().noneMatch(first::contains));
        assertTrue(ids(fused, new SlotContext("charm", null, 0, false, true), "charm0").isEmpty());
    }

    @Test
    void fusionNeedsExactCharmCountAndCountsMaterialSlots() {
        FusionCharmRecipe json = recipe("fusion_charm");
        // The data-pack recipe takes exactly two charms and nothing else: one charm, three charms,
        // or two charms with a star all fail.
        assertFalse(json.matches(grid(charm(0)), L));
        assertFalse(json.matches(grid(charm(0), charm(0), charm(0)), L));
        assertFalse(json.matches(grid(charm(0), charm(0), stars(1)), L));
        var r = new FusionCharmRecipe(Ingredient.of(TagKey.create(Registries.ITEM, ResourceLocation.parse("curseofpandora:attribute_charms"))), 2,
            List.of(new MaterialEntry(Ingredient.of(Items.NETHER_STAR), 2)));
        // As with upgrades, materials count per slot: two one-star slots match, one stack of two
        // fails, and three slots fail. Charms of different levels may be fused.
        assertTrue(r.matches(grid(charm(0), charm(1), stars(1), stars(1)), L));
        assertFalse(r.matches(grid(charm(0), charm(1), stars(2)), L));
        assertFalse(r.matches(grid(charm(0), charm(1), stars(1), stars(1), stars(1)), L));
    }

    @Test
    void tooltipListsCharmsWithLevelAndFormattedModifiers() {
        var ctx = Item.TooltipContext.of(L);
        List<Component> lines = fuse(charm(CoPItems.CHARM_PROTECTION.get(), 1), charm(0)).getTooltipLines(ctx, G.player(), TooltipFlag.NORMAL);
        // Each stored charm is listed with its level suffix, followed by its modifiers indented
        // beneath it. Protection shows a multiplier ("x0.94") and health shows a flat "+2".
        assertEquals(List.of("Fusion Charm", "Fused charms:", "▪ Charm of Protection I", "   x0.94 Damage after Reduction", "▪ Charm of Health", "   +2 Max Health"),
            lines.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.BLUE, lines.get(3).getSiblings().get(0).getStyle().getColor());
        assertEquals(ChatFormatting.BLUE, lines.get(5).getSiblings().get(0).getStyle().getColor());
        // A fusion charm made with no stored charms shows "Holds no charms" as its second line.
        assertEquals("Holds no charms", new ItemStack(ModItems.FUSION_CHARM.get()).getTooltipLines(ctx, G.player(), TooltipFlag.NORMAL).get(1).getString());
    }
}
