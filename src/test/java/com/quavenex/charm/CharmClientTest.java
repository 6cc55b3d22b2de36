/*
 * Client tests for the charm HUD and tooltip, built on the player, hand and charm helpers imported
 * from CharmUseTest. hud draws one frame of the game GUI into a new GuiGraphics and returns it, so
 * a test can read each drawn string with its colour. tooltip turns the stack's tooltip lines into
 * plain strings. The HUD shows only while key 340 is held or for 60 ticks after a switch, so
 * restore releases the key and lets 61 ticks pass to close that window before the next test.
 */
package com.quavenex.charm;

import static com.quavenex.charm.CharmUseTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quavenex.util.CharmStorage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

/** Jobs 10 (charm HUD) and 11 (charm tooltip). */
class CharmClientTest {
    static GuiGraphics hud() {
        var w = MC.getWindow();
        // The graphics match the window's GUI-scaled size, so drawn positions are the same as on
        // screen.
        GuiGraphics g = new GuiGraphics(w.getGuiScaledWidth(), w.getGuiScaledHeight(), 3);
        MC.gui.render(g, DeltaTracker.ONE);
        return g;
    }

    static List<String> tooltip(ItemStack c) {
        return c.getTooltipLines(Item.TooltipContext.of(MC.level), MC.player, TooltipFlag.NORMAL)
            .stream().map(Component::getString).toList();
    }

    @AfterEach
    void restore() {
        MC.player.setItemInHand(MAIN, ItemStack.EMPTY);
        MC.getWindow().releaseKey(340);
        MC.level.tickTime(61);
    }

    @Test
    void hudDrawsRowsAroundSelectionWithWrapWhileSneaking() throws Exception {
        // Ticks pass first so that no earlier switch keeps the HUD visible.
        MC.level.tickTime(61);
        ItemStack c = charm(new ItemStack(Items.DIAMOND, 70), new ItemStack(Items.BONE, 2), new ItemStack(Items.STONE),
            new ItemStack(Items.ROTTEN_FLESH, 3), new ItemStack(Items.NETHER_STAR));
        MC.player.setItemInHand(MAIN, c);
        // With the key up and no recent switch, nothing is drawn.
        assertTrue(hud().getDrawnText().isEmpty());
        MC.getWindow().pressKey(340);
        GuiGraphics g = hud();
        // The frame is saved as an image only so a person can look at it; no assertion reads the
        // file.
        ImageIO.write(g.getImage(), "png", new File("/tmp/charm_hud.png"));
        List<String> t = g.getDrawnText().stream().filter(d -> d.text().contains("/")).map(d -> d.text()).toList();
        // With five entries and index 0 selected, the rows run two before it (wrapping round to 4
        // and 5), the selected one, then two after.
        assertEquals(List.of("4/5  ", "5/5  ", "1/5  ", "2/5  ", "3/5  "), t);
        var texts = g.getDrawnText().stream().map(d -> d.text() + "@" + Integer.toHexString(d.color())).toList();
        // The selected index label is yellow and its entry white. The other entries dim with
        // distance: Nether Star, one step away through the wrap, is b5; Stone, two steps away, is
        // 77.
        assertTrue(texts.containsAll(List.of("1/5  @ffffff55", "Diamond ×70@ffffffff", "Nether Star ×1@ffb5b5b5", "Stone ×1@ff777777")), texts::toString);
    }

    @Test
    void hudDrawsEachEntryOnceUpToFiveRows() {
        List<Item> kinds = List.of(Items.DIAMOND, Items.BONE, Items.STONE, Items.ROTTEN_FLESH, Items.NETHER_STAR, Items.BOW);
        MC.getWindow().pressKey(340);
        // For 2, 3, 4 and 6 entries there are min(n, 5) rows and no duplicates, so a short list is
        // never padded by wrapping and six entries show only five.
        for (int n : new int[] {2, 3, 4, 6}) {
            MC.player.setItemInHand(MAIN, charm(kinds.subList(0, n).stream().map(ItemStack::new).toArray(ItemStack[]::new)));
            List<String> t = hud().getDrawnText().stream().map(d -> d.text()).filter(s -> s.endsWith("/" + n + "  ")).toList();
            assertEquals(Math.min(n, 5), t.size(), t::toString);
            assertEquals(t.size(), t.stream().distinct().count(), t::toString);
        }
    }

    @Test
    void hudShowsForSixtyTicksAfterASwitch() {
        MC.player.setItemInHand(MAIN, charm(new ItemStack(Items.DIAMOND), new ItemStack(Items.BONE)));
        MC.getWindow().pressKey(340);
        // A sneak-scroll moves the selection to the second entry, which counts as a switch and
        // starts the 60-tick display.
        MC.mouseHandler.onScroll(MC.getWindow().getWindow(), 0, 1);
        MC.getWindow().releaseKey(340);
        // At 59 ticks the 2/2 row is still drawn in yellow; one more tick clears the HUD, so the
        // window is exactly 60 ticks.
        MC.level.tickTime(59);
        assertTrue(hud().getDrawnText().stream().anyMatch(d -> d.text().equals("2/2  ") && d.color() == 0xFFFFFF55));
        MC.level.tickTime(1);
        assertTrue(hud().getDrawnText().isEmpty());
        MC.getWindow().pressKey(340);
        // An empty charm draws nothing even while the key is held.
        MC.player.setItemInHand(MAIN, charm());
        assertTrue(hud().getDrawnText().isEmpty());
    }

    @Test
    void tooltipShowsEmptyGroupedAndShiftForms() {
        String usage = "Right-click: take a stack of the selected entry; sneak + right-click or sneak + scroll: select";
        assertEquals(List.of("Looting Charm", "Stores nothing", usage), tooltip(charm()));
        // marked(5) is stored as its own entry because its components differ, but the tooltip
        // groups it with the plain diamonds: 70 + 5 = 75 diamonds, plus 3 bones makes 78 items in
        // 2 kinds.
        ItemStack c = charm(new ItemStack(Items.DIAMOND, 70), new ItemStack(Items.BONE, 3), marked(5));
        // Moving from index 0 by 2 selects the marked diamond at index 2; the > marker then sits
        // on the grouped Diamond line.
        CharmStorage.cycleSelect(c, 2);
        assertEquals(List.of("Looting Charm", "Stores 2 kinds, 78 items in all", "Hold Shift for the list", usage), tooltip(c));
        MC.getWindow().pressKey(340);
        assertEquals(List.of("Looting Charm", "Stores 2 kinds, 78 items in all", "> Diamond ×75 (2 variants)", "  Bone ×3", usage), tooltip(c));
    }
}
