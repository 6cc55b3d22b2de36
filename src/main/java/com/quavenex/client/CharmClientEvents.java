/*
 * Handles a held charm on the client: the charm stores a list of item entries and a selected
 * index. Shift plus mouse scroll moves the selection locally and sends the same step to the
 * server. Shift plus right-click on an item or a block only advances the local copy by one, as a
 * prediction. Either change sets a shared deadline tick, and the HUD draws a short list around the
 * selection while shift is held or until that tick passes. Tooltips of looting charm items
 * summarize the stored entries, grouped by display name.
 */
package com.quavenex.client;

import com.quavenex.IcyL2HostilitySmallExtra;
import com.quavenex.network.ScrollSelectPayload;
import com.quavenex.util.CharmInteractions;
import com.quavenex.util.CharmStorage;

import dev.xkmc.l2hostility.content.item.curio.misc.LootingCharm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = IcyL2HostilitySmallExtra.MODID, value = Dist.CLIENT)
public class CharmClientEvents {

    /** 卷轴/切换后持续显示列表的游戏刻数(3 秒)。 */
    private static final int DISPLAY_TICKS = 60;
    /** HUD 持续显示到的游戏刻。 */
    private static long showUntilTick = -1;

    /**
     * Sets the deadline only when a world is loaded, so with no level the old value stays. The
     * initial -1 keeps the HUD's deadline check false until the first pulse.
     */
    private static void pulseDisplay() {
        if (Minecraft.getInstance().level != null) {
            showUntilTick = Minecraft.getInstance().level.getGameTime() + DISPLAY_TICKS;
        }
    }

    // ================== 潜行 + 滚轮 — 选中指针切换 ==================

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Ignores scrolling without a player or while any screen is open, so menus keep their
        // normal scrolling.
        if (mc.player == null || mc.screen != null) return;
        if (!mc.player.isShiftKeyDown()) return;
        ItemStack charm = CharmInteractions.getHeldCharm(mc.player);
        // An empty stack means no charm is held, and a charm with no entries has nothing to cycle.
        // Returning before the cancel leaves hotbar scrolling untouched.
        if (charm.isEmpty() || CharmStorage.getEntryCount(charm) == 0) return;
        // Any positive delta becomes +1 and zero or negative becomes -1, so each event moves
        // exactly one step however far the wheel turned.
        int delta = event.getScrollDeltaY() > 0 ? 1 : -1;
        // The local copy is updated first so the HUD shows the new selection at once, then the
        // same step is sent to the server.
        CharmStorage.cycleSelect(charm, delta);
        PacketDistributor.sendToServer(new ScrollSelectPayload(delta));
        pulseDisplay();
        // Cancelling keeps vanilla from also switching the hotbar slot on the same scroll.
        event.setCanceled(true);
    }

    // ================== Shift + 右键（指向空气/方块）切换，不拦截交互 ==================

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Neither right-click handler cancels its event, so normal item use and block interaction
        // still happen alongside the predicted switch.
        predictShiftSwitch(event.getEntity());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        predictShiftSwitch(event.getEntity());
    }

    private static void predictShiftSwitch(Player player) {
        Minecraft mc = Minecraft.getInstance();
        // The event's entity must be the local player, and no screen may be open.
        if (player != mc.player || mc.screen != null) return;
        if (!player.isShiftKeyDown()) return;
        ItemStack charm = CharmInteractions.getHeldCharm(player);
        if (charm.isEmpty() || CharmStorage.getEntryCount(charm) == 0) return;
        // 服务端处理真正的切换，客户端只做预测显示
        CharmStorage.cycleSelect(charm, 1);
        pulseDisplay();
    }

    // ================== 物品栏式 HUD ==================

    @SubscribeEvent
    public static void onRenderHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.options.hideGui) return;
        // The list shows while shift is held, or until the deadline set by the last scroll or
        // switch.
        boolean active = mc.player.isShiftKeyDown() || mc.level.getGameTime() < showUntilTick;
        if (!active) return;
        ItemStack charm = CharmInteractions.getHeldCharm(mc.player);
        if (charm.isEmpty()) return;
        int size = CharmStorage.getEntryCount(charm);
        if (size == 0) return;

        ListTag stored = CharmStorage.getStoredList(charm);
        int sel = CharmStorage.getSelectedIndex(charm);
        HolderLookup.Provider registries = mc.level.registryAccess();
        Font font = mc.font;
        GuiGraphics gg = event.getGuiGraphics();

        int centerX = mc.getWindow().getGuiScaledWidth() / 2;
        int centerY = mc.getWindow().getGuiScaledHeight() / 2 - 24;
        int rowH = 17;
        // Shows up to two neighbours each side, fewer for small lists: n entries give n rows up to
        // 5 (2 entries: the selection and the next; 4: one above, two below), so no entry is drawn
        // twice.
        int above = Math.min(2, (size - 1) / 2);
        // Example: with 7 entries, above and below are both 2; with 3 entries, both are 1; with 1
        // entry, only the selection is drawn.
        int below = Math.min(2, size / 2);
        int iconX = centerX - 100;

        for (int off = -above; off <= below; off++) {
            // floorMod wraps negative offsets to the end of the list: with sel 0, off -2 and size
            // 5, idx is 3.
            int idx = Math.floorMod(sel + off, size);
            ItemStack entry = CharmStorage.readEntry(stored.getCompound(idx), registries);
            // Rows are 17 px apart, placed relative to the selected row at centerY, which sits 24
            // px above the screen centre.
            int rowY = centerY + off * rowH;
            boolean current = (off == 0);
            int distance = Math.abs(off);
            // The selected row is brightest, rows one step away are dimmer, and rows two steps
            // away are dimmest.
            int nameColor = current ? 0xFFFFFFFF : distance == 1 ? 0xFFB5B5B5 : 0xFF777777;
            // Only the selected row gets a distinct index colour; the other rows reuse their name
            // colour.
            int indexColor = current ? 0xFFFFFF55 : nameColor;
            if (current) {
                // The translucent box is drawn only behind the selected row, before the icon so it
                // sits underneath. It spans from 6 px left of the icon to 112 px right of centre.
                gg.fill(iconX - 6, rowY - 3, centerX + 112, rowY + 15, 0x90000000);
            }
            gg.renderItem(entry, iconX, rowY - 2);
            if (current) {
                // Stack decorations are drawn only for the selected entry.
                gg.renderItemDecorations(font, entry, iconX, rowY - 2);
            }
            // The label is 1-based: idx 0 in a 5-entry list shows "1/5".
            String idxStr = (idx + 1) + "/" + size + "  ";
            gg.drawString(font, idxStr, iconX + 20, rowY + 3, indexColor);
            MutableComponent text = Component.literal("")
                    .append(entry.getHoverName())
                    .append(" ×" + entry.getCount());
            // The name starts after the label's measured width, so the label and name never
            // overlap.
            gg.drawString(font, text, iconX + 20 + font.width(idxStr), rowY + 3, nameColor);
        }
    }

    // ================== 物品提示 ==================

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Only looting charm items get these lines; every other tooltip is left unchanged.
        if (!(stack.getItem() instanceof LootingCharm)) return;

        Minecraft mc = Minecraft.getInstance();
        // Reading entries needs the level's registry lookup, so nothing is added when no world is
        // loaded.
        if (mc.level == null) return;
        HolderLookup.Provider registries = mc.level.registryAccess();

        List<Component> list = event.getToolTip();
        int entries = CharmStorage.getEntryCount(stack);
        int total = CharmStorage.getTotalCount(stack, registries);

        if (entries == 0) {
            list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.charm.empty")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            ListTag stored = CharmStorage.getStoredList(stack);
            int selected = CharmStorage.getSelectedIndex(stack);

            // 按物品名合并成叠
            Map<String, Group> groups = new LinkedHashMap<>();
            // Entries whose names have the same text share one group, and LinkedHashMap keeps the
            // groups in first-seen order. Example: two entries with the same name and counts 3 and
            // 5 make one group with count 8 and variants 2.
            for (int i = 0; i < stored.size(); i++) {
                ItemStack entry = CharmStorage.readEntry(stored.getCompound(i), registries);
                String key = entry.getHoverName().getString();
                Group g = groups.get(key);
                if (g == null) {
                    g = new Group(entry.getHoverName());
                    groups.put(key, g);
                }
                g.count += entry.getCount();
                g.variants++;
                // The group that contains the stored index equal to the selected index is marked
                // for the highlighted line.
                if (i == selected) g.selected = true;
            }

            // The header reports the number of groups, not of raw entries, together with the total
            // count.
            list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.charm.count",
                    groups.size(), total).withStyle(ChatFormatting.GOLD));

            // The per-group lines appear only while shift is held; otherwise a single hint line is
            // shown.
            if (Screen.hasShiftDown()) {
                for (Group g : groups.values()) {
                    MutableComponent name = Component.literal("")
                            .append(g.hoverName).append(" ×" + g.count);
                    // The kinds suffix is added only when a group merges more than one entry.
                    if (g.variants > 1) {
                        name.append(Component.translatable(
                                "tooltip.icy_l2hostility_small_extra.charm.kinds", g.variants)
                                .withStyle(ChatFormatting.DARK_GRAY));
                    }
                    if (g.selected) {
                        list.add(Component.translatable(
                                "tooltip.icy_l2hostility_small_extra.charm.entry_selected", name)
                                .withStyle(ChatFormatting.YELLOW));
                    } else {
                        list.add(Component.translatable(
                                "tooltip.icy_l2hostility_small_extra.charm.entry", name)
                                .withStyle(ChatFormatting.GRAY));
                    }
                }
            } else {
                list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.charm.hint_shift")
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        // The usage line is added in both branches, after either the empty message or the summary.
        list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.charm.usage")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /**
     * Accumulates one display-name group: the summed count, how many entries were merged, and
     * whether the selected entry is among them. It keeps the first entry's name component for
     * display.
     */
    private static final class Group {
        final Component hoverName;
        int count;
        int variants;
        boolean selected;

        Group(Component hoverName) {
            this.hoverName = hoverName;
        }
    }
}
