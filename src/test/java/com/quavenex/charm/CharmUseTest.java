/*
 * Holds the fixtures the other charm tests import, and tests right-click use, scroll selection and
 * the CharmStorage rules. charm builds a Looting Charm through addLoot, so the fixtures follow the
 * same merge rules as real loot. marked makes diamonds that differ only by custom data. Tests
 * drive both the client player MC and the server player P, often holding copies of the same charm,
 * and check that both sides move in step. restore empties both inventories, selects hotbar slot 0,
 * stops sneaking and releases key 340.
 */
package com.quavenex.charm;

import static com.quavenex.util.CharmStorage.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;

import dev.xkmc.l2hostility.init.registrate.LHItems;
import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Jobs 8 (Looting Charm use) and 9 (charm scroll), and CharmStorage's rules. */
class CharmUseTest {
    static final ServerPlayer P = TestGame.get().player();
    static final Minecraft MC = Minecraft.getInstance();
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Each entry passes through addLoot, so equal stacks merge exactly as stored loot would.
     */
    static ItemStack charm(ItemStack... entries) {
        ItemStack c = new ItemStack(LHItems.LOOTING_CHARM.get());
        for (ItemStack e : entries) addLoot(c, e, P.registryAccess());
        return c;
    }

    /**
     * The custom-data flag makes these diamonds a separate entry from plain ones while they stay
     * the same item.
     */
    static ItemStack marked(int n) {
        ItemStack s = new ItemStack(Items.DIAMOND, n);
        CompoundTag t = new CompoundTag();
        t.putBoolean("m", true);
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    /**
     * Reads the last action-bar message's translation key without the charm prefix; the cast fails
     * if that message is not translatable.
     */
    static String lastKey(Player p) {
        Component c = p.actionBarMessages.get(p.actionBarMessages.size() - 1);
        return ((TranslatableContents) c.getContents()).getKey().replace("tooltip.icy_l2hostility_small_extra.charm.", "");
    }

    static ItemStack sel(ItemStack c) {
        return getSelected(c, P.registryAccess());
    }

    @AfterEach
    void restore() {
        for (Player p : List.of(P, MC.player)) {
            // Only the main inventory list is emptied; armor and off hand are left alone.
            p.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
            p.getInventory().selected = 0;
        }
        P.setShiftKeyDown(false);
        MC.getWindow().releaseKey(340);
    }

    @Test
    void useTakesOneStackOfTheSelectedEntryAndCancelsVanillaUse() {
        ItemStack c = charm(new ItemStack(Items.DIAMOND, 70), new ItemStack(Items.BONE, 5));
        P.setItemInHand(MAIN, c);
        // A non-null result means the right-click event was cancelled, so vanilla use does not
        // run. 64 of the 70 diamonds land in slot 1, since slot 0 holds the charm, and 6 stay
        // stored.
        assertNotNull(CommonHooks.onItemRightClick(P, MAIN));
        assertEquals(64, P.getInventory().getItem(1).getCount());
        assertEquals(6, sel(c).getCount());
        assertEquals("take_action", lastKey(P));
        // A sneaking right-click selects the next entry instead of taking; the message gives the
        // name, count and position 2/2.
        P.setShiftKeyDown(true);
        assertNotNull(CommonHooks.onItemRightClick(P, MAIN));
        assertEquals(Items.BONE, sel(c).getItem());
        assertEquals("select_action", lastKey(P));
        assertEquals("Selected Bone ×5 (2/2)", P.actionBarMessages.get(P.actionBarMessages.size() - 1).getString());
    }

    /** A right-click on a block, as Minecraft.startUseItem does: the item use only when the block click did not consume. */
    static void clickBlock() {
        // useItem runs only when useItemOn does not consume the click, so one block click cannot
        // act twice.
        if (!MC.gameMode.useItemOn(MC.player, MAIN).consumesAction()) MC.gameMode.useItem(MC.player, MAIN);
    }

    @Test
    void blockClickActsOnceAndSneakBlockClickMovesOneEntryOnBothSides() {
        ItemStack cc = charm(new ItemStack(Items.NETHER_STAR), new ItemStack(Items.STONE), new ItemStack(Items.DIAMOND, 70));
        MC.player.setItemInHand(MAIN, cc);
        P.setItemInHand(MAIN, cc.copy());
        clickBlock();
        // The single nether star reaches slot 1 and slot 2 stays empty: one block click took
        // exactly one stack.
        assertEquals(Items.NETHER_STAR, P.getInventory().getItem(1).getItem());
        assertTrue(P.getInventory().getItem(2).isEmpty());
        ItemStack sc = cc.copy();
        P.setItemInHand(MAIN, sc);
        // With key 340 held, the same block click moves both the client and the server copy from 0
        // to 1, one step and not two.
        MC.getWindow().pressKey(340);
        clickBlock();
        assertEquals(1, getSelectedIndex(cc));
        assertEquals(1, getSelectedIndex(sc));
    }

    @Test
    void useRefundsWhatDoesNotFitAndReportsFullOrEmpty() {
        // Swords stack to 1, so a take of one stack removes just one of the three.
        ItemStack c = charm(new ItemStack(Items.DIAMOND_SWORD, 3));
        P.setItemInHand(MAIN, c);
        CommonHooks.onItemRightClick(P, MAIN);
        assertEquals(2, sel(c).getCount());
        P.setItemInHand(MAIN, c = charm(new ItemStack(Items.DIAMOND, 70)));
        // Slots 1–34 are full of stone and slot 35 has 60 diamonds, so only 4 diamonds fit: 70 − 4
        // = 66 stay stored.
        for (int i = 1; i < 35; i++) P.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        P.getInventory().setItem(35, new ItemStack(Items.DIAMOND, 60));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(P, MAIN));
        assertEquals(64, P.getInventory().getItem(35).getCount());
        assertEquals(66, sel(c).getCount());
        assertTrue(P.actionBarMessages.get(P.actionBarMessages.size() - 1).getString().startsWith("Took 4 "));
        // The inventory is now full: nothing is taken, and the key reports inventory_full.
        CommonHooks.onItemRightClick(P, MAIN);
        assertEquals(66, sel(c).getCount());
        assertEquals("inventory_full", lastKey(P));
        P.setItemInHand(MAIN, charm());
        CommonHooks.onItemRightClick(P, MAIN);
        assertEquals("empty_action", lastKey(P));
        P.setShiftKeyDown(true);
        // Clearing the messages makes sure the empty_action key comes from the sneaking use, not
        // the earlier one.
        P.actionBarMessages.clear();
        CommonHooks.onItemRightClick(P, MAIN);
        assertEquals("empty_action", lastKey(P));
    }

    @Test
    void sneakScrollCyclesClientAndServerCopiesBySameStep() {
        MC.player.setItemInHand(MAIN, charm(new ItemStack(Items.DIAMOND), new ItemStack(Items.BONE), marked(1)));
        P.setItemInHand(MAIN, charm(new ItemStack(Items.DIAMOND), new ItemStack(Items.BONE), marked(1)));
        MC.getWindow().pressKey(340);
        // One sneak-scroll step moves both copies from 0 to 1, and the hotbar stays on slot 0
        // because the charm used the scroll.
        MC.mouseHandler.onScroll(MC.getWindow().getWindow(), 0, 1);
        assertEquals(1, getSelectedIndex(MC.player.getMainHandItem()));
        assertEquals(1, getSelectedIndex(P.getMainHandItem()));
        assertEquals(0, MC.player.getInventory().selected);
    }

    @Test
    void scrollDirectionWrapAndClientPrediction() {
        ItemStack cc = charm(new ItemStack(Items.DIAMOND), new ItemStack(Items.BONE), marked(1));
        ItemStack sc = cc.copy();
        MC.player.setItemInHand(MAIN, cc);
        P.setItemInHand(MAIN, sc);
        long h = MC.getWindow().getWindow();
        // Without the key, scrolling leaves the charm alone and moves the hotbar instead, wrapping
        // from slot 0 to 8.
        MC.mouseHandler.onScroll(h, 0, 1);
        assertEquals(0, getSelectedIndex(cc));
        assertEquals(8, MC.player.getInventory().selected);
        MC.player.getInventory().selected = 0;
        MC.getWindow().pressKey(340);
        // Scrolling −1 from entry 0 wraps back to the last entry, 2.
        MC.mouseHandler.onScroll(h, 0, -1);
        assertEquals(2, getSelectedIndex(cc));
        // After a horizontal-only scroll the server copy is at 1; the sneak use then moves both
        // copies on to 2, so the client's prediction matches the server.
        MC.mouseHandler.onScroll(h, 1, 0);
        assertEquals(1, getSelectedIndex(sc));
        MC.gameMode.useItem(MC.player, MAIN);
        assertEquals(2, getSelectedIndex(cc));
        assertEquals(2, getSelectedIndex(sc));
        // A scroll of 3 still moves one step: from 2 it wraps to 0 on both sides.
        MC.mouseHandler.onScroll(h, 0, 3);
        assertEquals(0, getSelectedIndex(cc));
        assertEquals(0, getSelectedIndex(sc));
    }

    @Test
    void storageMergesByComponentsClampsAndWraps() {
        // The two plain 40-diamond stacks merge into one 80 entry; marked(2) stays separate, so
        // there are 3 entries with 80 diamonds selected.
        ItemStack c = charm(new ItemStack(Items.DIAMOND, 40), marked(2), new ItemStack(Items.DIAMOND, 40), new ItemStack(Items.BONE));
        assertEquals(3, getEntryCount(c));
        assertEquals(80, sel(c).getCount());
        // Steps are clamped to one and wrap: −1 from 0 gives 2, +1 from 2 gives 0, and +4 from 0
        // gives only 1.
        assertEquals(2, cycleSelect(c, -1));
        assertEquals(0, cycleSelect(c, 1));
        assertEquals(1, cycleSelect(c, 4));
        // Asking for 9 of the marked entry returns its 2 and removes the entry, so the selection
        // now shows Bone.
        assertEquals(2, takeSelected(c, 9, P.registryAccess()).getCount());
        assertEquals(Items.BONE, sel(c).getItem());
        takeSelected(c, 1, P.registryAccess());
        // Taking the last bone removes that entry, and the selection falls back to index 0.
        assertEquals(0, getSelectedIndex(c));
        // Taking 99 returns the whole 80, more than one stack; the charm is then empty and
        // cycleSelect reports −1.
        assertEquals(80, takeSelected(c, 99, P.registryAccess()).getCount());
        assertEquals(-1, cycleSelect(c, 1));
    }
}
