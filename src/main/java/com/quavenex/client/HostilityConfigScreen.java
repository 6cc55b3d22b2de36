/*
 * Client-side editor for a hostility config document: the constructor reads the config file into
 * an in-memory document, six tabs edit different parts of it, and save() sends the whole document
 * as text to the server. The left list chooses which entity the right-hand tab edits. rebuild()
 * throws away the current tab's widgets and recreates them from the document. Typed values stay in
 * the EditBoxes until a commit step copies them into the document, so commit() has to run before
 * any change of tab, entity, minion or cell, and before saving or closing. A floating box for
 * trait cells and one for curio cells are moved onto whichever cell is clicked. A shared
 * suggestion popup completes entity and item IDs just below its target box.
 */
package com.quavenex.client;

import com.quavenex.hostility.HostilityConfigText;
import com.quavenex.hostility.HostilityOverrides;
import com.quavenex.network.ApplyHostilityConfigPayload;

import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.network.PacketDistributor;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.ISlotType;

/**
 * 恶意配置编辑界面。
 * 左侧为实体列表，右侧按标签页编辑（实体 / 难度 / 词条 / 随从 / 饰品 / 名单）。
 * 修改先写入内存中的配置文本，点保存后把整份文本发送给服务器。
 */
public class HostilityConfigScreen extends Screen {

    /**
     * Panel size in pixels. init() centres a panel of this size, and every other coordinate on the
     * screen is an offset from its top-left corner (x0, y0).
     */
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 268;

    /**
     * Tab labels, indexed in step with the tab field and with the switch cases in buildTabWidgets,
     * commit, drawTabContent and drawHint. Each label passes through tr before it is drawn.
     */
    private static final String[] TABS = {"实体", "难度", "词条", "随从", "饰品", "名单"};
    /**
     * Tab strip geometry. Tab i starts at x0 + 10 + i * (62 + 4), so the sixth tab (i = 5) ends at
     * x0 + 402, inside the 420-pixel panel.
     */
    private static final int TAB_W = 62;
    private static final int TAB_H = 16;
    private static final int TAB_GAP = 4;
    /**
     * Height of one row in the left entity list. listRows divides the list area by it, and
     * listRowAt divides the click offset by it.
     */
    private static final int ROW_H = 12;

    // 词条表的固定列宽（自由 / 最低 为输入格，封 / 禁 为勾选格）
    private static final int TRAIT_ROW_H = 14;
    /**
     * Trait table column widths. freeColX lays the four columns out from the right edge, and the
     * free, min, cap and black widths plus three 4-pixel gaps take up 38+4+38+4+14+4+14 = 116
     * pixels.
     */
    private static final int TRAIT_CELL_W = 38;
    private static final int TRAIT_BLACK_W = 14;
    private static final int TRAIT_CAP_W = 14;

    // 饰品表的固定行高（栏位头、饰品行、附魔行、概率·等级·权重行）
    private static final int CURIO_ROW_H = 16;

    // 候补补全框最多显示的行数
    private static final int SUGGEST_ROWS = 8;
    // 饰品附魔格为空时的默认值
    private static final String DEFAULT_ENCHANTS = "minecraft:vanishing_curse,l2hostility:vanish";

    // 主题色
    private static final int COL_BG = 0xE6121216;
    private static final int COL_BORDER = 0xFF6E6E78;
    private static final int COL_ACCENT = 0xFFC03A3A;
    private static final int COL_TEXT = 0xFFE8E8EC;
    private static final int COL_DIM = 0xFF9A9AA2;
    /**
     * Selection tint used for selected list rows, hovered curio headers and hovered suggestion
     * rows. Its 0x50 alpha lets the panel background show through.
     */
    private static final int COL_SEL = 0x503C6E8C;

    /** 缓存：mob 实体 ID（用于实体 / 随从 ID 按字符串前缀补全） */
    private static List<String> ALL_MOB_IDS;
    /** 缓存：l2hostility 词条 ID */
    private static List<String> ALL_TRAIT_IDS;
    /** 缓存：所有物品 ID（用于饰品插槽选物品时的下拉补全） */
    private static List<String> ALL_ITEM_IDS;
    /**
     * In-memory config document. Every tab reads from it and commits into it, and save()
     * serialises the whole thing with toFileText.
     */
    private final HostilityConfigText doc;

    /**
     * Top-left corner of the panel, recomputed in init(). fx, fy, lx, lTop, tabX and the button
     * bounds are all derived from it.
     */
    private int x0, y0;
    /**
     * Index of the active tab in TABS. It picks the branch in buildTabWidgets, commit,
     * drawTabContent, listEntries and the click handlers.
     */
    private int tab;
    /**
     * Index into listEntries(), not directly into doc.entities. On tab 1 the entity at index i
     * sits at selected = i + 1, because row 0 is the default-config row.
     */
    private int selected;
    /**
     * First visible row of the left list. drawList clamps it to the list size on every frame, and
     * scrollTo moves it to keep a selection in view.
     */
    private int scroll;
    private int traitScroll;   // 词条表滚动（只在「词条」页使用）
    private int curioScroll;   // 饰品表滚动（只在「饰品」页使用）
    /**
     * Index into the selected entity's minion list. currentMinion returns null when it is out of
     * range, so every minion edit is skipped in that case.
     */
    private int minionSel;     // 当前正在编辑的是第几个随从

    // 实体 ID 输入框（第 0 层）
    private EditBox boxEntityId;

    // 第 2 层：难度字段
    private EditBox boxBase, boxMin, boxScale, boxVar, boxHealth, boxAttack, boxApplyChance, boxTraitChance, boxSuppression, boxMinSpawn, boxMaxLevel, boxMaxTraits, boxPreset;

    // 第 3 层：词条的「自由 / 最低」输入格（点格子后弹出，定位在该格）。封 / 禁 为表内的勾选格。
    private EditBox traitCellBox;
    /**
     * Together with cellColumn, names the trait cell that traitCellBox is currently editing. Both
     * are cleared together, and a null/-1 pair means no cell is open, which makes commitTraitCell
     * do nothing.
     */
    private String cellTrait;
    private int cellColumn = -1;  // 0 = 自由, 1 = 最低
    /** 词条表里当前选中的词条；非空时表给最下方留空间渲染「触发条件」分组 */
    private String traitSel;
    // 第 3 层：当前选中词条的触发条件 3 格（等级 / 概率 / 进度 ID）。点词条后显示，切词条 / 切标签 / 关闭时写回 cfg。
    private EditBox traitCondLv, traitCondChance, traitCondId;

    // 第 4 层：当前实体 + 当前随从的字段；名单页的白 / 黑名单框
    private EditBox boxMinionId, boxCooldown, boxMaxCount, boxSpawnRange, boxLinkDistance,
            boxMinLevel, boxMaxHealth, boxWhite, boxBlack;
    // 第 5 层：当前编辑中的那一格（点格子后弹出，定位在该格）
    private EditBox curioCellBox;
    /**
     * Together with curioIndex and curioField, this binds curioCellBox to one value of one
     * SlotItem. openCurioCell sets all three and commitCurioCell resets all three.
     */
    private String curioSlot;   // 正在编辑的栏位名（null=未编辑）
    private int curioIndex;     // 正在编辑的是该栏位下第几个饰品（0-based）
    private int curioField = -1;  // -1未编辑 / 0饰品 / 1附魔 / 2概率 / 3等级 / 4权重
    /** 当前展开的饰品栏位（默认全部折叠，点栏位名展开看其 N 个饰品，每个三行：饰品 / 附魔 / 概率·等级·权重） */
    private final List<String> expandedSlots = new ArrayList<>();
    // 候补列表的滚动状态：查询文字或目标输入框变化时滚动复位。
    private int suggestScroll;
    /**
     * Last query string and target box seen by refreshSuggestions. When either one changes,
     * suggestScroll goes back to 0, so a new search always starts at the top of the list.
     */
    private String suggestQuery = "";
    private EditBox suggestScrollOwner;

    // 通用补全状态：目标 EditBox 聚焦且有内容时，在其下方浮出候补列表（minecraft:xxx / l2hostility:xxx）。
    private EditBox suggestBox;            // null = 当前无需补全
    /**
     * Screen Y where the suggestion popup starts. It is set together with suggestBox: 18 pixels
     * below a 16-pixel edit box, or one curio row below a curio cell.
     */
    private int suggestY;                  // 框顶部 Y
    /**
     * Chooses which cached pool refreshSuggestions searches. Only openCurioCell sets it to true,
     * and rebuild resets it to false.
     */
    private boolean suggestItems;          // true=填物品（饰品格），false=填实体（实体 ID / 随从 ID）
    /**
     * Current matches. It is replaced rather than mutated, and an empty list means the popup is
     * closed for drawing, clicking and scrolling.
     */
    private List<String> suggestions = Collections.emptyList();  // 当前匹配的候选列表

    // 被候补框盖住的控件（文字框/按钮等），开框时置为不可见、关框时复原——避免画在候补框下面还露出来。
    private final List<AbstractWidget> hiddenBySuggestion = new ArrayList<>();

    // 文本提示
    private final List<Label> labels = new ArrayList<>();
    /**
     * Hover rectangles with their tooltip lines. drawHoverTip shows only the first rectangle that
     * contains the cursor, so overlapping rectangles are resolved by the order they were added.
     */
    private final List<Hint> hints = new ArrayList<>();

    /**
     * A text label drawn at a fixed point. field() places it 10 pixels above its box.
     */
    private record Label(int x, int y, String text) {}
    /**
     * A hit rectangle and the lines shown for it. field() makes it 28 pixels tall so that it
     * covers both the label and the box.
     */
    private record Hint(int x, int y, int w, int h, List<Component> lines) {}

    /**
     * Builds the title through tr and loads the document. Widgets are not created here; that
     * happens in init() once the screen size is known.
     */
    public HostilityConfigScreen() {
        super(Component.literal(tr("莱特兰恶意数据包编辑器")));
        // The file is read afresh each time a screen is constructed. Edits committed into an
        // earlier screen's document but never saved are therefore not carried over.
        this.doc = HostilityConfigText.read(HostilityOverrides.configFile());
    }

    /**
     * Centres the panel. For example, on a 240-pixel-high screen (240 - 268) / 2 gives -14, which
     * the clamp raises to 4 so the title stays visible.
     */
    @Override
    protected void init() {
        this.x0 = (this.width - PANEL_W) / 2;
        this.y0 = (this.height - PANEL_H) / 2;
        if (this.y0 < 4) {
            this.y0 = 4;
        }
        // Widgets are built only after the panel origin is known, because every bound depends on
        // x0 and y0.
        rebuild();
    }

    /** 重建控件（tab/selection 切换后用） */
    private void rebuild() {
        // Clears the widgets, references, labels, hints and cell bindings without committing
        // anything. Callers must commit first, or text typed into the current boxes is lost when
        // they are recreated from the document.
        clearWidgets();
        clearBoxes();
        labels.clear();
        hints.clear();
        suggestions = Collections.emptyList();
        suggestBox = null;  // 通用候补框：重建（切标签/换 box）后失去目标，候补必须复位，避免卡在框里
        suggestItems = false;
        hiddenBySuggestion.clear();
        // The floating boxes these bindings pointed at are recreated hidden. Leaving the bindings
        // set would let a later commit write the new empty box into an old cell.
        cellTrait = null;
        cellColumn = -1;
        curioSlot = null;
        curioField = -1;
        buildBottom();
        buildTabWidgets();
    }

    /**
     * Nulls every box reference. The commit methods return early on a null box; commitDifficulty,
     * for example, tests only boxBase. So nothing is written until the current tab has built its
     * own boxes.
     */
    private void clearBoxes() {
        boxEntityId = null;
        boxAttack = null;
        boxHealth = boxVar = boxScale = boxMin = boxBase = boxSuppression = boxTraitChance = boxApplyChance = boxPreset = boxMaxTraits = boxMaxLevel = boxMinSpawn = null;
        traitCellBox = null;
        traitCondId = traitCondChance = traitCondLv = null;
        boxSpawnRange = boxMaxCount = boxCooldown = boxMinionId = null;
        boxMaxHealth = boxMinLevel = boxLinkDistance = null;
        boxBlack = boxWhite = null;
        curioCellBox = null;
    }

    /** 底部按钮：保存（应用） / 取消；第 0 层另有「添加实体」「删除选中」 */
    private void buildBottom() {
        // 右侧大一点：保存
        this.addRenderableWidget(Button.builder(Component.literal(tr("保存并应用")), b -> save())
                .bounds(x0 + PANEL_W - 112 - 84, y0 + PANEL_H - 24, 104, 18).build());
        // Cancel goes through onClose, which commits into this screen's document but sends
        // nothing; only save() sends. Save spans x0+224 to x0+328 and Cancel spans x0+334 to
        // x0+410, both at y0+244.
        this.addRenderableWidget(Button.builder(Component.literal(tr("取消")), b -> onClose())
                .bounds(x0 + PANEL_W - 84 - 2, y0 + PANEL_H - 24, 76, 18).build());

        // 第 0 层：添加实体按钮
        if (tab == 0) {
            // Entity list buttons sit one row higher, at y0+222. They appear only on tab 0 because
            // buildBottom runs on every rebuild and reads tab.
            this.addRenderableWidget(Button.builder(Component.literal(tr("添加实体")), b -> addEntity())
                    .bounds(x0 + PANEL_W - 112 - 84, y0 + PANEL_H - 46, 104, 18).build());
            this.addRenderableWidget(Button.builder(Component.literal(tr("删除选中")), b -> removeSelected())
                    .bounds(x0 + PANEL_W - 84 - 2, y0 + PANEL_H - 46, 76, 18).build());
        }
    }

    /** 右侧字段区域 —— 由新生成的 EditBox 替换既有控件 */
    private void buildTabWidgets() {
        // For the 420-pixel panel, fx is x0+170, fy is y0+44 and fw is 238. These are worked out
        // once here and reused by every field below.
        int fx = fx(), fy = fy(), fw = fw();

        switch (tab) {
            case 0 -> { // 实体：实体 ID 输入框，同时作为补全目标
                // The entity ID box is also the suggestion target. It is not prefilled, and
                // addEntity reads it when the button, Enter or a suggestion adds an entity.
                this.boxEntityId = edit(fx, fy + 8, fw, "输入实体 ID（如 minecraft:zombie）");
                this.addRenderableWidget(boxEntityId);
                this.suggestBox = boxEntityId;  // 补全框紧贴输入框下方
                // 8 + 18 puts the popup just under the 16-pixel box with a 2-pixel gap.
                // applySuggestionVisibility hides whatever it overlaps.
                this.suggestY = fy + 8 + 18;
            }
            case 1 -> { // 难度
                // Two columns with an 8-pixel gap: (238 - 8) / 2 = 115 pixels each. The rows are
                // 35 pixels apart so each label fits above its box.
                int half = (fw - 8) / 2;
                // On the default row this is doc.defaults. For an entity with no override the
                // defaults prefill the boxes, so committing from this tab writes a full override
                // for that entity even when nothing was changed.
                Map<String, String> src = currentDifficulty();
                this.boxBase = field(fx, fy + 14, half, "30", "base 基础等级",
                        src.getOrDefault("base", "30"),
                        "base 基础等级：怪物等级的基准值。",
                        "最终等级 ≈ base + 玩家难度 × scale，再按 variation 随机浮动，且不低于 min。");
                this.boxMin = field(fx + half + 8, fy + 14, half, "200", "min 最低等级",
                        src.getOrDefault("min", "200"),
                        "min 最低等级：等级下限。",
                        "计算出的等级低于该值时按该值处理；0 表示不设下限。");
                this.boxScale = field(fx, fy + 49, half, "0", "scale 难度系数",
                        src.getOrDefault("scale", "0"),
                        "scale 难度系数：玩家难度每提高 1 点，怪物等级增加多少。",
                        "0 表示该实体等级不随玩家难度成长。");
                this.boxVar = field(fx + half + 8, fy + 49, half, "0", "variation 随机浮动",
                        src.getOrDefault("variation", "0"),
                        "variation 随机浮动：等级在基准值上下的波动幅度。",
                        "0 表示固定不变；数值越大，同种怪物的等级差异越大。");
                this.boxHealth = field(fx, fy + 84, half, "1", "healthScale 生命加成缩放",
                        src.getOrDefault("healthScale", "1"),
                        "healthScale 生命加成缩放：只缩放莱特兰按恶意等级提供的生命加成，不缩放原版生命。",
                        "最终生命 = 原版生命 ×（1 + 等级生命加成 × healthScale）。",
                        "1 = 加成不变；2 = 加成翻倍；0 = 没有等级带来的生命加成。",
                        "注意：这里填的是「加成的倍率」，不是生命值倍数。");
                this.boxAttack = field(fx + half + 8, fy + 84, half, "1", "attackScale 攻击加成缩放",
                        src.getOrDefault("attackScale", "1"),
                        "attackScale 攻击加成缩放：只缩放莱特兰按恶意等级提供的攻击加成，不缩放原版攻击。",
                        "最终伤害 =（原版伤害）×（1 + 等级攻击加成 × attackScale）。",
                        "1 = 加成不变；2 = 加成翻倍；0 = 没有等级带来的攻击加成。",
                        "注意：这里填的是「加成的倍率」，不是攻击力倍数。");
                // Four columns with 4-pixel gaps: (238 - 12) / 4 = 56 pixels each. The k-th column
                // starts at fx + (q + 4) * k.
                int q = (fw - 12) / 4;
                this.boxApplyChance = field(fx, fy + 119, q, "1", "难度概率", src.getOrDefault("apply_chance", "1"),
                        "apply_chance 难度生效概率乘数。",
                        "与其他配置乘算；1 = 不改变，0 = 该实体不获得难度加成。");
                this.boxTraitChance = field(fx + q + 4, fy + 119, q, "1", "词条概率", src.getOrDefault("trait_chance", "1"),
                        "trait_chance 词条生成概率乘数。",
                        "1 = 正常生成词条；0.5 = 词条出现概率减半；0 = 不生成随机词条。");
                this.boxSuppression = field(fx + (q + 4) * 2, fy + 119, q, "0", "抑制", src.getOrDefault("suppression", "0"),
                        "suppression 抑制系数：降低该实体获得的等级/难度。",
                        "0 = 不抑制；数值越大抑制越强。");
                this.boxMaxTraits = field(fx + (q + 4) * 3, fy + 119, q, "-1", "词条上限", src.getOrDefault("maxTraitCount", "-1"),
                        "maxTraitCount 词条数量上限。",
                        "-1 或 0 = 使用默认上限；填写正整数则限制该实体的词条数量。");
                this.boxMinSpawn = field(fx, fy + 154, q, "0", "最低等级", src.getOrDefault("minSpawnLevel", "0"),
                        "minSpawnLevel 生成时允许的最低等级。",
                        "低于该等级的生成会被跳过；0 = 不限制。");
                this.boxMaxLevel = field(fx + q + 4, fy + 154, q, "0", "最高等级", src.getOrDefault("maxLevel", "0"),
                        "maxLevel 生成时允许的最高等级。",
                        "高于该等级的生成会被跳过；0 = 不限制。");
                this.boxPreset = field(fx + (q + 4) * 2, fy + 154, q, "0", "仅预设(0/1)", src.getOrDefault("presetTraitsOnly", "0"),
                        "presetTraitsOnly 是否只使用预设词条。",
                        "1 = 只获得上面「词条」页中预设的词条，不再随机附词条；0 = 正常随机。");
            }
            case 2 -> { // 词条：右侧为词条表格
                // Without a selected entity no boxes are built, and drawTraitTable shows only the
                // "add an entity first" message.
                if (selectedEntity() != null) {
                    // 浮动输入框（点击格子后定位到该格）—— 仅用于可写「自由 / 最低」的两列
                    this.traitCellBox = edit(0, 0, TRAIT_CELL_W, "");
                    this.traitCellBox.setMaxLength(16);
                    this.traitCellBox.setVisible(false);
                    this.addRenderableWidget(traitCellBox);
                    // 触发条件 3 格（仅选中词条后显示）
                    if (traitSel != null) {
                        // traitSetting creates an empty setting if none exists, so just selecting
                        // a trait adds an entry for it under this entity in doc.traits.
                        var s = traitSetting(selectedEntity(), traitSel);
                        // Places the three condition boxes under the shortened table. With a trait
                        // selected, traitRows drops from 11 to 9, so dy is fy + 12 + 9 * 14 + 2 =
                        // fy + 140.
                        int dy = traitDetailTop();
                        this.traitCondLv = edit(fx() + 26, dy, 40, "等级");
                        this.traitCondLv.setValue(s.condLv);
                        this.addRenderableWidget(traitCondLv);
                        this.traitCondChance = edit(fx() + 70, dy, 44, "概率");
                        this.traitCondChance.setValue(s.condChance);
                        this.addRenderableWidget(traitCondChance);
                        this.traitCondId = edit(fx() + 118, dy, fw() - 120, "进度 ID");
                        this.traitCondId.setValue(s.condId);
                        this.addRenderableWidget(traitCondId);
                    }
                }
            }
            case 3 -> { // 随从
                // The four minion buttons are right-aligned along the tab content's top edge. Each
                // one gets an addHint rectangle with the same bounds just below.
                this.addRenderableWidget(Button.builder(Component.literal("◀"), b -> switchMinion(-1))
                        .bounds(fx + fw - 152, fy, 18, TAB_H).build());
                this.addRenderableWidget(Button.builder(Component.literal("▶"), b -> switchMinion(+1))
                        .bounds(fx + fw - 130, fy, 18, TAB_H).build());
                this.addRenderableWidget(Button.builder(Component.literal(tr("＋ 新增")), b -> addMinion())
                        .bounds(fx + fw - 104, fy, 48, TAB_H).build());
                this.addRenderableWidget(Button.builder(Component.literal(tr("－ 删除")), b -> removeMinion())
                        .bounds(fx + fw - 52, fy, 52, TAB_H).build());
                addHint(fx + fw - 152, fy, 18, TAB_H, "上一个随从", "切换前自动保存当前随从的修改。");
                addHint(fx + fw - 130, fy, 18, TAB_H, "下一个随从", "切换前自动保存当前随从的修改。");
                addHint(fx + fw - 104, fy, 48, TAB_H, "新增随从", "为当前实体添加一个新的随从配置。");
                addHint(fx + fw - 52, fy, 52, TAB_H, "删除随从", "删除当前显示的随从配置。");

                // currentMinion is null when there is no entity or no minion at minionSel. In that
                // case only the buttons are built and drawMinionPanel prints the instructions.
                var m = currentMinion();
                if (m != null) {
                    int half = (fw - 8) / 2;
                    this.boxMinionId = edit(fx, fy + 22, fw, "随从实体 ID（如 minecraft:zombie）");
                    this.boxMinionId.setValue(m.type);
                    this.addRenderableWidget(boxMinionId);
                    // The minion ID box becomes the suggestion target, which is why
                    // acceptSuggestion on tab 3 writes into boxMinionId.
                    this.suggestBox = boxMinionId;  // 补全框紧贴随从 ID 框
                    this.suggestY = fy + 22 + 18;
                    this.boxCooldown = field(fx, fy + 57, half, "1200", "cooldown 冷却(ticks)", m.cooldown,
                            "cooldown 冷却：两次生成随从之间的间隔（tick）。",
                            "20 tick = 1 秒，1200 = 60 秒。");
                    this.boxMaxCount = field(fx + half + 8, fy + 57, half, "10", "maxCount 数量上限", m.maxCount,
                            "maxCount 数量上限：领主同时拥有的该种随从最大数量。");
                    this.boxSpawnRange = field(fx, fy + 83, half, "20", "spawnRange 生成范围", m.spawnRange,
                            "spawnRange 生成范围：在领主周围多少格内生成随从。");
                    this.boxLinkDistance = field(fx + half + 8, fy + 83, half, "40", "linkDistance 链接距离", m.linkDistance,
                            "linkDistance 链接距离：超过该距离随从与领主断开链接。",
                            "断链后是否消失由 discardOnUnlink 决定。");
                    this.boxMinLevel = field(fx, fy + 109, half, "0", "minLevel 最低等级", m.minLevel,
                            "minLevel 最低等级：随从继承等级所需的最低恶意等级。");
                    this.boxMaxHealth = field(fx + half + 8, fy + 109, half, "20", "maxHealth% 生命百分比", m.maxHealthPercentage,
                            "maxHealthPercentage 生命百分比：随从生命值相对领主的百分比。",
                            "20 表示随从生命为领主的 20%。");
                    // Toggles have no EditBox. Each button flips its boolean directly on the
                    // MinionCfg through the getter and setter, and commitMinion does not touch
                    // these fields.
                    addToggle(fx, fy + 128, half, "复制等级", x -> x.copyLevel, (x, v) -> x.copyLevel = v,
                            "copyLevel 复制等级：随从是否继承领主的恶意等级。");
                    addToggle(fx + half + 8, fy + 128, half, "复制词条", x -> x.copyTrait, (x, v) -> x.copyTrait = v,
                            "copyTrait 复制词条：随从是否继承领主的词条。");
                    addToggle(fx, fy + 146, half, "保护领主", x -> x.protectMaster, (x, v) -> x.protectMaster = v,
                            "protectMaster 保护领主：随从存在时领主是否免疫伤害。");
                    addToggle(fx + half + 8, fy + 146, half, "断链消失", x -> x.discardOnUnlink, (x, v) -> x.discardOnUnlink = v,
                            "discardOnUnlink 断链消失：与领主失去链接时随从是否直接消失。");
                }
            }
            case 4 -> { // 饰品：右侧渲染可展开的插槽树
                if (selectedEntity() != null) {
                    // 浮动输入框（展开栏位后点某个格子弹出）
                    this.curioCellBox = edit(0, 0, fw - 60, "");
                    this.curioCellBox.setVisible(false);
                    this.addRenderableWidget(curioCellBox);
                }
            }
            case 5 -> { // 名单
                // The list boxes hold the comma-joined strings from the document, with null shown
                // as empty. commit() on tab 5 copies both boxes back, trimmed.
                this.boxWhite = labeledBox(fx, fy + 8, "level.whitelist（叠加）", doc.levelWhitelist);
                this.boxBlack = labeledBox(fx, fy + 44, "level.blacklist（叠加）", doc.levelBlacklist);
                // commit() first saves both boxes into the document; the whitelist is then
                // replaced with the entity list, for example "minecraft:zombie,minecraft:husk".
                // The box is refreshed to show it.
                this.addRenderableWidget(Button.builder(Component.literal(tr("按第 0 层实体填入白名单")), b -> {
                    commit();
                    doc.levelWhitelist = String.join(",", doc.entities);
                    if (boxWhite != null) {
                        boxWhite.setValue(doc.levelWhitelist);
                    }
                }).bounds(fx, fy + 78, fw, 18).build());
            }
            default -> {}
        }
    }

    /**
     * 翻译：通过 {@link Language#getInstance()} 取当前语言下的文本，
     * 有参数时用 {@link String#format(String, Object...)} 填入 {@code %s} 占位符。
     */
    private static String tr(String key, Object... args) {
        // Language.getOrDefault returns the key itself when it has no translation, so these keys
        // appear as written whenever no language entry exists.
        String pattern = Language.getInstance().getOrDefault(key);
        // Only formats when arguments are given, so a pattern with a literal percent sign and no
        // arguments passes through untouched. For example, tr("随从 %s / %s", 2, 3) with no
        // translation gives "随从 2 / 3".
        return args.length == 0 ? pattern : String.format(pattern, args);
    }

    /** 「字段块」：标签写在输入框正上方，宽度为 {@code w}，并登记悬浮说明 */
    private EditBox field(int x, int y, int w, String hint, String label, String value, String... tipLines) {
        // The label sits 10 pixels above the box, and only drawLabels shows it, which it skips
        // while the suggestion popup is open.
        this.labels.add(new Label(x, y - 10, tr(label)));
        EditBox box = edit(x, y, w, hint);
        // A missing value becomes an empty box. The placeholder text then shows the typical value
        // instead.
        box.setValue(value == null ? "" : value);
        this.addRenderableWidget(box);
        List<Component> lines = new ArrayList<>();
        for (String t : tipLines) {
            lines.add(Component.literal(tr(t)));
        }
        // 提示区覆盖「标签行 + 输入框」的整个高度
        hints.add(new Hint(x, y - 11, w, 28, lines));
        // Returned so the caller can keep the reference that commitDifficulty or commitMinion
        // reads back.
        return box;
    }

    /**
     * Builds an on/off button for one MinionCfg boolean. Its label is computed once at build time,
     * so each click must rebuild to show the new state.
     */
    private void addToggle(int x, int y, int w, String label,
                           Function<HostilityConfigText.MinionCfg, Boolean> getter,
                           BiConsumer<HostilityConfigText.MinionCfg, Boolean> setter,
                           String... tipLines) {
        var m = currentMinion();
        // Boolean.TRUE.equals counts a null value as off, and having no minion also shows off.
        boolean on = m != null && Boolean.TRUE.equals(getter.apply(m));
        this.addRenderableWidget(Button.builder(Component.literal(tr(label) + "：" + tr(on ? "开" : "关")), b -> {
            // rebuild recreates every minion box from the MinionCfg. Committing first keeps text
            // typed into the other fields, which would otherwise be replaced by the stored values.
            commitMinion();
            var cur = currentMinion();  // commitMinion 只写字段、不增删列表，但重新取一次更稳妥
            if (cur != null) {
                // Reads the current value again from the fresh MinionCfg and stores its negation,
                // with null counting as off, so the first click on a null value turns it on.
                setter.accept(cur, !Boolean.TRUE.equals(getter.apply(cur)));
                rebuild();  // 重建按钮 + 标签（开/关文字刷新）
            }
        }).bounds(x, y, w, 16).build());
        List<Component> lines = new ArrayList<>();
        for (String t : tipLines) {
            lines.add(Component.literal(tr(t)));
        }
        // Unlike field(), this hint rectangle covers only the 16-pixel button, because toggles
        // have no label line above them.
        hints.add(new Hint(x, y, w, 16, lines));
    }

    /** 给任意控件挂一段悬浮说明（不画标签，仅记录命中区域） */
    private void addHint(int x, int y, int w, int h, String... tipLines) {
        List<Component> lines = new ArrayList<>();
        for (String t : tipLines) {
            lines.add(Component.literal(tr(t)));
        }
        hints.add(new Hint(x, y, w, h, lines));
    }

    private EditBox edit(int x, int y, int w, String hint) {
        // Every edit box is 16 pixels tall with an empty narration title. The length limit is
        // raised to 4096 so long comma-joined lists fit, and the grey placeholder is translated.
        EditBox box = new EditBox(this.font, x, y, w, 16, Component.empty());
        box.setMaxLength(4096);
        box.setHint(Component.literal(tr(hint)).withStyle(ChatFormatting.DARK_GRAY));
        return box;
    }

    private EditBox labeledBox(int x, int y, String label, String value) {
        // Labelled only by its placeholder hint, with no Label above it, and always as wide as the
        // right-hand area.
        EditBox box = edit(x, y, fw(), label);
        box.setValue(value == null ? "" : value);
        this.addRenderableWidget(box);
        return box;
    }

    // ---- 候补补全（实体 ID / 随从实体 ID / 饰品格） ----

    /** 缓存全部生物注册名（排除 MISC 类实体；已排序） */
    private static List<String> allMobIds() {
        // Built on first use and kept in a static field, so later screens reuse the same list
        // without scanning the registry again.
        if (ALL_MOB_IDS == null) {
            List<String> out = new ArrayList<>();
            for (var id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
                EntityType<?> t = BuiltInRegistries.ENTITY_TYPE.get(id);
                // Entity types in the MISC category are left out, so only the other mob categories
                // are offered for completion.
                if (t != null && t.getCategory() != MobCategory.MISC) {
                    out.add(id.toString());
                }
            }
            // Sorting makes the suggestions appear in alphabetical order, because
            // refreshSuggestions keeps the pool's order.
            Collections.sort(out);
            ALL_MOB_IDS = out;
        }
        return ALL_MOB_IDS;
    }

    /** 缓存 l2hostility 词条注册名 → 用于词条表 */
    private static List<String> allTraitIds() {
        if (ALL_TRAIT_IDS == null) {
            List<String> out = new ArrayList<>();
            try {
                // Any failure while reading the trait registry is swallowed and leaves the list
                // empty. drawTraitTable then shows its "enter a world first" message, and
                // traitCellClick ignores clicks.
                LHTraits.TRAITS.get().keySet()
                        .forEach(id -> out.add(id.toString()));
            } catch (Throwable ignored) {}
            Collections.sort(out);
            // An empty read is not cached, so a later open reads the registry again.
            if (out.isEmpty()) return out;
            ALL_TRAIT_IDS = out;
        }
        return ALL_TRAIT_IDS;
    }

    /** 按当前补全目标 EditBox 的文字前缀 → 填充候补列表（大小写不敏感；支持带命名空间或省略 minecraft: 两种匹配） */
    private void refreshSuggestions() {
        // Clearing everything when there is no target makes the popup vanish and forgets the
        // scroll, so the next target starts fresh.
        EditBox box = suggestBox;
        if (box == null) {
            this.suggestions = Collections.emptyList();
            this.suggestScroll = 0;
            this.suggestQuery = "";
            this.suggestScrollOwner = null;
            return;
        }
        // The query is trimmed and lower-cased, and every pool ID is lower-cased before comparing,
        // so matching ignores case.
        String raw = box.getValue().trim().toLowerCase();
        // An unfocused box empties the list but keeps suggestQuery and suggestScroll. Focusing the
        // same box again with the same text restores the earlier scroll position.
        boolean visible = box.isFocused(); // 未聚焦时不显示候补
        if (!visible) {
            this.suggestions = Collections.emptyList();
            return;
        }
        // A changed query or a different target box resets the scroll to the top, so a new search
        // never opens part-way down the list.
        if (!raw.equals(suggestQuery) || box != suggestScrollOwner) {
            suggestScroll = 0;
            suggestQuery = raw;
            suggestScrollOwner = box;
        }
        // An empty box shows no popup at all, rather than the whole pool.
        if (raw.isEmpty()) {
            this.suggestions = Collections.emptyList();
            return;
        }
        List<String> out = new ArrayList<>();
        List<String> pool = suggestItems ? allItemIds() : allMobIds();
        for (String id : pool) {
            String lower = id.toLowerCase();
            // A query without a colon also matches after "minecraft:". So "zom" finds
            // "minecraft:zombie" and "minecraft:zombie_villager", while "l2hostility:" matches
            // only IDs that literally start with that text.
            if (lower.startsWith(raw)
                    || (!raw.contains(":") && lower.startsWith("minecraft:" + raw))) {
                out.add(id);
            }
        }
        this.suggestions = out;
    }

    /** 候补框真实显示行数（候补少时按实际条数，多时塞满 {@link #SUGGEST_ROWS}） */
    private int suggestRows() {
        // The popup shows as many rows as there are matches, up to eight. Three matches give a
        // 36-pixel popup and twenty give 96 pixels.
        return Math.min(SUGGEST_ROWS, suggestions.size());
    }

    /** 候补框顶部对应候补列表第几条（滚轮/点击共用，把 suggestScroll 钳到合法范围） */
    private int suggestStart() {
        // Clamps the scroll into [0, size - rows]. With 20 matches and 8 rows the maximum is 12,
        // so a stored 15 becomes 12. Drawing and clicking both call this, so they always agree on
        // the first visible row.
        int max = Math.max(0, suggestions.size() - suggestRows());
        if (suggestScroll > max) {
            suggestScroll = max;
        }
        if (suggestScroll < 0) {
            suggestScroll = 0;
        }
        return suggestScroll;
    }

    /** 缓存全部物品注册名 → 用于饰品插槽选物品时的下拉补全 */
    private static List<String> allItemIds() {
        // Every registered item ID, with no filtering, sorted and cached statically like the mob
        // list.
        if (ALL_ITEM_IDS == null) {
            List<String> out = new ArrayList<>();
            for (var id : BuiltInRegistries.ITEM.keySet()) {
                out.add(id.toString());
            }
            Collections.sort(out);
            ALL_ITEM_IDS = out;
        }
        return ALL_ITEM_IDS;
    }

    /** 右侧面板起始 X */
    private int fx() {
        // The left list starts 10 pixels in and is 150 wide, and a further 10-pixel gap gives fx =
        // x0 + 170.
        return x0 + 10 + 150 + 10;
    }

    /** 右侧面板起始 Y */
    private int fy() {
        // Title row plus the 16-pixel tab strip below y0 + 22 give the content top at y0 + 44.
        return y0 + 28 + 16;
    }

    /** 右侧面板宽度 */
    private int fw() {
        // 420 - 20 - 170 + 8 = 238. The right edge fx + 238 lands 12 pixels short of the panel's
        // right border.
        return PANEL_W - 20 - 170 + 8;
    }

    /** 词条表显示的行数（占用「fy + 12」到「fy + fh」之间剩余区域）
     *  若选中了某个词条 → 给最下方预留两行空间，避免条件区画在列表外面。 */
    private int traitRows() {
        // (172 - 14) / 14 = 11 rows. A selected trait takes two rows away, leaving 9 rows for the
        // condition boxes below. The outer max keeps at least one row on tiny panels.
        int rows = Math.max(1, (fh() - 14) / TRAIT_ROW_H);
        return traitSel == null ? rows : Math.max(1, rows - 2);
    }

    /** 「触发条件」3 格输入框的顶部 Y（落在最后一行 + 2 px 后，与列表无重叠） */
    private int traitDetailTop() {
        // The condition row starts 2 pixels under the last visible trait row. Both buildTabWidgets
        // and drawTraitTable use this value, so the boxes and their divider line up.
        return traitTop() + traitRows() * TRAIT_ROW_H + 2;
    }

    /** 右侧面板高度 */
    private int fh() {
        // 268 - 28 - 68 = 172 pixels of height for the trait and curio tables.
        return PANEL_H - 28 - 68;
    }

    /** 词条表第一行顶部 */
    private int traitTop() {
        return fy() + 12;
    }

    // 四列起点（从右向左排：禁 / 封 / 最低 / 自由）
    private int freeColX() {
        // With fw = 238, the columns start at fx+122 (free), fx+164 (min), fx+206 (cap) and fx+224
        // (black). The black column's 14 pixels end exactly at the right edge.
        return fx() + fw() - TRAIT_BLACK_W - 4 - TRAIT_CAP_W - 4 - TRAIT_CELL_W - 4 - TRAIT_CELL_W;
    }

    private int minColX() {
        return freeColX() + TRAIT_CELL_W + 4;
    }

    private int capColX() {
        return minColX() + TRAIT_CELL_W + 4;
    }

    private int blackColX() {
        return capColX() + TRAIT_CAP_W + 4;
    }

    /** 列表左边 X（左侧窄面板） */
    private int lx() {
        return x0 + 10;
    }

    /** 列表顶部 Y */
    private int lTop() {
        // The list header text sits at lTop + 4. Its rows start 16 pixels lower, at listTop.
        return y0 + 28 + 20;
    }

    /** 列表宽度 */
    private int lw() {
        return 150;
    }

    /** 列表高度 */
    private int lh() {
        // 268 - 28 - 20 - 56 = 164 pixels. listRows turns this into (164 - 18) / 12 = 12 visible
        // rows, so listBottom is y0 + 208.
        return PANEL_H - 28 - 20 - 56;
    }

    /** 列表内嵌区顶部 */
    private int listTop() {
        return lTop() + 16;
    }

    /** 列表显示的行数 */
    private int listRows() {
        return Math.max(1, (lh() - 18) / ROW_H);
    }

    private int listBottom() {
        return listTop() + listRows() * ROW_H;
    }

    /** 当前 tab 要展示的列表（第 1 层在实体前加「（默认配置）」伪条目） */
    private List<String> listEntries() {
        // Tabs 0, 2, 3 and 4 return doc.entities itself. Tab 1 returns a fresh copy with the
        // default row in front, and tab 5 returns an empty list, so listRowAt and scrolling find
        // nothing to pick there.
        return switch (tab) {
            case 0 -> doc.entities;
            case 1 -> {
                List<String> v = new ArrayList<>();
                v.add(tr("（默认配置）"));
                v.addAll(doc.entities);
                yield v;
            }
            case 2, 3, 4 -> doc.entities;
            default -> Collections.emptyList();
        };
    }

    /** 当前选中实体的真实 ID（第 1 层默认行映射为 null） */
    private String selectedEntity() {
        // On tab 1, selected 0 is the default row and maps to -1, which gives null; selected 3
        // maps to the entity at index 2. Any index outside doc.entities also gives null.
        int i = tab == 1 ? selected - 1 : selected;
        return i >= 0 && i < doc.entities.size() ? doc.entities.get(i) : null;
    }

    private Map<String, String> currentDifficulty() {
        String id = selectedEntity();
        // With no selected entity this returns the defaults map itself. An entity with no override
        // also falls back to the defaults, which are then only read for prefilling.
        return id == null ? doc.defaults : doc.overrides.getOrDefault(id, doc.defaults);
    }

    /** 当前实体的词条设定（不存在则新建一份空默认值） */
    private LinkedHashMap<String, HostilityConfigText.TraitSetting> traitMap(String entity) {
        // Creates and stores an empty map for an entity the first time it is asked for. Read-only
        // paths such as drawTraitTable use doc.traits.get so they create nothing.
        return doc.traits.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private HostilityConfigText.TraitSetting traitSetting(String entity, String trait) {
        return traitMap(entity).computeIfAbsent(trait, k -> new HostilityConfigText.TraitSetting());
    }

    private List<HostilityConfigText.MinionCfg> masterList(String entity) {
        // Creates an empty list on first use. Only addMinion calls it; the other minion methods
        // use doc.masters.get so they never add an entry.
        return doc.masters.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    private HostilityConfigText.MinionCfg currentMinion() {
        String e = selectedEntity();
        if (e == null) {
            return null;
        }
        List<HostilityConfigText.MinionCfg> list = doc.masters.get(e);
        // A stale minionSel, for example after switching to an entity with fewer minions, gives
        // null rather than an exception.
        return list != null && minionSel >= 0 && minionSel < list.size() ? list.get(minionSel) : null;
    }

    private void addEntity() {
        if (boxEntityId == null) {
            return;
        }
        // Trims the input and adds a namespace when it has none, so typing "zombie" stores
        // "minecraft:zombie". Blank input does nothing.
        String id = boxEntityId.getValue().trim();
        if (id.isEmpty()) {
            return;
        }
        if (!id.contains(":")) {
            id = "minecraft:" + id;
        }
        // A duplicate is not added again. The existing entry is selected and scrolled into view
        // instead.
        if (doc.entities.contains(id)) {
            selected = doc.entities.indexOf(id);
            scrollTo(selected);
            return;
        }
        // The box keeps its text, and the new entity becomes the selection at the end of the list.
        doc.entities.add(id);
        selected = doc.entities.size() - 1;
        scrollTo(selected);
    }

    private void removeSelected() {
        int i = selected;
        if (i < 0 || i >= doc.entities.size()) {
            return;
        }
        // 删除按钮只在第 0 层出现，这里的 selected 直接对应实体下标
        String id = doc.entities.remove(i);
        // Removes every per-entity map for the deleted ID, so its overrides, traits, minions and
        // curios are not written out by toFileText.
        doc.overrides.remove(id);
        doc.traits.remove(id);
        doc.masters.remove(id);
        doc.curios.remove(id);
        // The selection moves to the previous row, and deleting row 0 keeps it at 0.
        selected = Math.max(0, i - 1);
        scrollTo(selected);
    }

    // —— 随从切换 ——
    private void addMinion() {
        String e = selectedEntity();
        if (e == null) {
            return;
        }
        // Commits the currently shown minion first, because rebuild is about to recreate its boxes
        // from the new selection.
        commitMinion();
        List<HostilityConfigText.MinionCfg> list = masterList(e);
        // A new default MinionCfg is added at the end and selected, so the rebuilt boxes show its
        // fields.
        list.add(new HostilityConfigText.MinionCfg());
        minionSel = list.size() - 1;
        rebuild();
    }

    private void removeMinion() {
        String e = selectedEntity();
        if (e == null) {
            return;
        }
        List<HostilityConfigText.MinionCfg> list = doc.masters.get(e);
        if (list == null || minionSel < 0 || minionSel >= list.size()) {
            return;
        }
        list.remove(minionSel);
        if (list.isEmpty()) {
            // An emptied list is removed from doc.masters, so the entity has no master entry at
            // all rather than an empty one.
            doc.masters.remove(e);
        }
        // The selection steps back one; removing minion 0 keeps the index at 0, which then points
        // at the former second minion.
        minionSel = Math.max(0, minionSel - 1);
        rebuild();
    }

    private void switchMinion(int delta) {
        String e = selectedEntity();
        if (e == null) {
            return;
        }
        List<HostilityConfigText.MinionCfg> list = doc.masters.get(e);
        // With fewer than two minions there is nothing to switch to, so nothing is committed or
        // rebuilt.
        if (list == null || list.size() <= 1) {
            return;
        }
        commitMinion();
        // floorMod wraps in both directions. With 3 minions, going back from 0 gives 2, and going
        // forward from 2 gives 0.
        minionSel = Math.floorMod(minionSel + delta, list.size());
        rebuild();
    }

    /** 切标签 / 关闭菜单前把当前 tab 字段写回 doc */
    private void commit() {
        // Writes only the active tab's boxes into the document. Tab 0 has nothing to write,
        // because its entity list changes directly through addEntity and removeSelected.
        switch (tab) {
            case 1 -> commitDifficulty();
            case 2 -> {
                commitTraitCell();
                commitTraitCond();  // 切 tab / 离开时也写回条件格
            }
            case 3 -> commitMinion();
            case 4 -> commitCurioCell();
            case 5 -> {
                if (boxWhite == null) return;
                doc.levelWhitelist = boxWhite.getValue().trim();
                doc.levelBlacklist = boxBlack.getValue().trim();
            }
            default -> {}
        }
    }

    private void commitDifficulty() {
        if (boxBase == null) {
            return;
        }
        // A fresh map is built every time, so the keys are always stored in this order and every
        // field is written, including blank ones.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("base", boxBase.getValue().trim());
        map.put("min", boxMin.getValue().trim());
        map.put("scale", boxScale.getValue().trim());
        map.put("variation", boxVar.getValue().trim());
        map.put("healthScale", boxHealth.getValue().trim());
        map.put("attackScale", boxAttack.getValue().trim());
        map.put("apply_chance", boxApplyChance.getValue().trim());
        map.put("trait_chance", boxTraitChance.getValue().trim());
        map.put("suppression", boxSuppression.getValue().trim());
        map.put("minSpawnLevel", boxMinSpawn.getValue().trim());
        map.put("maxLevel", boxMaxLevel.getValue().trim());
        map.put("maxTraitCount", boxMaxTraits.getValue().trim());
        map.put("presetTraitsOnly", boxPreset.getValue().trim());
        String id = selectedEntity();
        if (id == null) {
            // The defaults map is cleared and refilled in place rather than replaced, so
            // currentDifficulty's fallback keeps pointing at the same object.
            doc.defaults.clear();
            doc.defaults.putAll(map);
        } else {
            // The entity's override is replaced as a whole by the new map.
            doc.overrides.put(id, map);
        }
    }

    private void commitTraitCell() {
        // Does nothing unless a trait cell is bound, so calling this before any cell is opened is
        // harmless.
        if (traitCellBox == null || cellTrait == null || cellColumn < 0) return;
        String e = selectedEntity();
        if (e != null) {
            var s = traitSetting(e, cellTrait);
            String v = traitCellBox.getValue().trim();
            // Column 0 writes the free value and any other column writes min. The value is trimmed
            // but not checked.
            if (cellColumn == 0) s.free = v; else s.min = v;
        }
        // Hides the box and unbinds it, so the next click can open a different cell.
        traitCellBox.setVisible(false);
        cellTrait = null;
        cellColumn = -1;
    }

    /** 把「当前选中词条」的触发条件 3 格写回该词条的 cfg（切词条 / 切标签 / 切实体 / 关闭时提交） */
    private void commitTraitCond() {
        // Does nothing when no trait is selected or the condition boxes do not exist, which is the
        // case on any rebuild made without a selected trait.
        if (traitSel == null || traitCondLv == null) return;
        String e = selectedEntity();
        if (e == null) return;
        var s = traitSetting(e, traitSel);
        s.condLv = traitCondLv.getValue().trim();
        s.condChance = traitCondChance.getValue().trim();
        s.condId = traitCondId.getValue().trim();
    }

    private void commitMinion() {
        var m = currentMinion();
        if (m == null || boxMinionId == null) {
            return;
        }
        // Copies the seven text fields into the MinionCfg, trimmed. The toggle flags are already
        // stored directly by addToggle.
        m.type = boxMinionId.getValue().trim();
        m.cooldown = boxCooldown.getValue().trim();
        m.maxCount = boxMaxCount.getValue().trim();
        m.spawnRange = boxSpawnRange.getValue().trim();
        m.linkDistance = boxLinkDistance.getValue().trim();
        m.minLevel = boxMinLevel.getValue().trim();
        m.maxHealthPercentage = boxMaxHealth.getValue().trim();
    }

    // —— 保存 ——
    private void save() {
        // Commits the active tab, sends the whole serialised document in one payload, and closes.
        // Whether the server accepts it is not checked here.
        commit();
        PacketDistributor.sendToServer(new ApplyHostilityConfigPayload(doc.toFileText()));
        if (this.minecraft != null) {
            // Closes by setting a null screen directly rather than through onClose, because the
            // commit has already run.
            this.minecraft.setScreen(null);
        }
    }

    // —— 选择 ——
    private void scrollTo(int index) {
        // Keeps index inside the visible window. With 12 rows and scroll 0, index 15 gives scroll
        // 4; with scroll 8, index 3 gives scroll 3.
        int rows = listRows();
        if (index < scroll) {
            scroll = index;
        }
        if (index >= scroll + rows) {
            scroll = index - rows + 1;
        }
        if (scroll < 0) {
            scroll = 0;
        }
    }

    // —— 渲染 ——
    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Draws the background, then recomputes the suggestions and hides whatever they cover.
        // Only after that are the panel, tabs, list and tab content drawn, so everything this
        // frame uses the same suggestion state.
        super.renderBackground(g, mx, my, pt);
        // 补全候选每帧按输入刷新
        refreshSuggestions();
        // Runs before any widget is drawn, so a widget under the popup is already invisible when
        // the renderables loop reaches it.
        applySuggestionVisibility();
        // Labels and hover tooltips are skipped while the popup is open, so they never show
        // through or over it.
        boolean sugOpen = suggestBox != null && !suggestions.isEmpty();
        drawFrame(g);
        drawTabs(g, mx, my);
        drawList(g);
        drawTabContent(g, mx, my, sugOpen);
        if (!sugOpen) {
            drawLabels(g);
        }

        // Widgets are drawn by hand after the panel fills, so boxes sit on top of the tables. The
        // title, hint line, suggestions and tooltip are drawn after the widgets so they overlay
        // them.
        for (var r : this.renderables) {
            r.render(g, mx, my, pt);
        }

        g.drawCenteredString(this.font, this.title, x0 + PANEL_W / 2, y0 + 6, COL_TEXT);

        drawHint(g);
        drawSuggestions(g, mx, my);
        if (!sugOpen) {
            drawHoverTip(g, mx, my);
        }
    }

    // 候补面板显示期间，只隐藏和它相交的控件；非重叠控件继续可点。
    private void applySuggestionVisibility() {
        // First makes visible again every widget hidden on the previous frame, so a widget no
        // longer covered reappears. The set is then recomputed from scratch.
        for (var w : hiddenBySuggestion) {
            w.visible = true;
        }
        hiddenBySuggestion.clear();
        if (suggestBox == null || suggestions.isEmpty()) {
            return;
        }
        // Popup rectangle: from fx to fx + fw horizontally, and from one pixel above suggestYso
        // one pixel below its last row. This matches the border drawn in drawSuggestions.
        int top = suggestY - 1;
        int bottom = suggestY + suggestRows() * 12 + 1;
        int left = fx();
        int right = fx() + fw();
        for (var r : this.renderables) {
            if (!(r instanceof AbstractWidget w)
                    || w == suggestBox || !w.visible) {
                continue;
            }
            // A standard rectangle overlap test. Any visible AbstractWidget touching the popup
            // except the target box is hidden and recorded so the next frame can restore it.
            if (w.getX() < right && w.getX() + w.getWidth() > left
                    && w.getY() < bottom && w.getY() + w.getHeight() > top) {
                w.visible = false;
                hiddenBySuggestion.add(w);
            }
        }
    }

    // 字段标签（候补框打开期间不画）
    private void drawLabels(GuiGraphics g) {
        for (var l : labels) {
            g.drawString(this.font, l.text(), l.x(), l.y(), COL_DIM);
        }
    }

    /** 按当前 tab 画右侧额外内容 */
    private void drawTabContent(GuiGraphics g, int mx, int my, boolean sugOpen) {
        // Draws what is not a widget for the active tab. Tab 1 draws nothing here because its
        // labels come from field().
        switch (tab) {
            case 0 -> {
                if (sugOpen) {
                    return;  // 候补框遮住右半，别画提示
                }
                // These help lines share the area under the entity box with the popup, so they are
                // skipped while the popup is open.
                g.drawString(this.font, tr("输入实体 ID 时自动显示候选补全"), fx() + 2, fy() + 52, COL_DIM);
                g.drawString(this.font, tr("回车或点下方「添加实体」加入列表"), fx() + 2, fy() + 64, COL_DIM);
                g.drawString(this.font, tr("已添加实体：%s 个", doc.entities.size()), fx() + 2, fy() + 80, COL_TEXT);
            }
            case 1 -> {
                // 各字段的标签由 field 自带
            }
            case 2 -> drawTraitTable(g, mx, my);
            case 3 -> drawMinionPanel(g, sugOpen);
            case 4 -> drawCurioPanel(g, mx, my);
            case 5 -> {
                int y = fy() + 104;
                g.drawString(this.font, tr("本名单为叠加（合并），不覆盖内置名单"), fx() + 2, y, COL_DIM);
                g.drawString(this.font, tr("莱特兰内置名单仍然生效，此处只做补充"), fx() + 2, y + 12, COL_DIM);
                g.drawString(this.font, tr("留空表示不额外添加"), fx() + 2, y + 24, COL_DIM);
            }
            default -> {}
        }
    }

    /**
     * 第 3 层 —— 词条表。
     * 「词条 / 自由 / 最低 / 封 / 禁」五列，可上下滚动。点「自由 / 最低」格弹出输入框；点「封 / 禁」格切换勾选；
     * 点词条名切换下方的「触发条件」输入区。
     */
    private void drawTraitTable(GuiGraphics g, int mx, int my) {
        // Without an entity or a loaded trait registry only a message is drawn. traitCellClick
        // checks the same two conditions and ignores clicks.
        String e = selectedEntity();
        if (e == null) {
            g.drawString(this.font, tr("请先在「实体」页添加并选中一个实体"), fx() + 2, fy() + 4, COL_DIM);
            return;
        }
        // The table lists every registered trait, whether or not this entity has a setting for it.
        // Rows without a setting show as empty and unchecked.
        List<String> traits = allTraitIds();
        if (traits.isEmpty()) {
            g.drawString(this.font, tr("未读取到词条注册表（请进入世界后再打开）"), fx() + 2, fy() + 4, COL_DIM);
            return;
        }
        // 列标题
        int freeX = freeColX(), minX = minColX(), capX = capColX(), blackX = blackColX();
        g.drawString(this.font, tr("词条（共 %s）", traits.size()), fx() + 2, fy(), COL_DIM);
        g.drawString(this.font, "free", freeX, fy(), COL_DIM);
        g.drawString(this.font, "min", minX, fy(), COL_DIM);
        g.drawString(this.font, tr("封"), capX, fy(), COL_DIM);
        g.drawString(this.font, tr("禁"), blackX, fy(), COL_DIM);
        g.fill(fx(), fy() + 10, fx() + fw(), fy() + 11, COL_BORDER);

        // Clamps traitScroll here as well as in mouseScrolled, because opening or closing the
        // condition area changes traitRows.
        int rows = traitRows();
        int max = Math.max(0, traits.size() - rows);
        if (traitScroll > max) {
            traitScroll = max;
        }
        if (traitScroll < 0) {
            traitScroll = 0;
        }

        // Read with get rather than traitMap, so drawing never creates entries in the document.
        var map = doc.traits.get(e);
        for (int i = 0; i < rows; i++) {
            int idx = traitScroll + i;
            if (idx >= traits.size()) {
                break;
            }
            String trait = traits.get(idx);
            int ry = traitTop() + i * TRAIT_ROW_H;
            // The hover highlight covers the whole row width, but traitCellClick acts only on the
            // name area and the four columns.
            boolean hover = mx >= fx() && mx < fx() + fw() && my >= ry && my < ry + TRAIT_ROW_H;
            if (hover) {
                g.fill(fx(), ry, fx() + fw(), ry + TRAIT_ROW_H, 0x22FFFFFF);
            }
            var s = map == null ? null : map.get(trait);
            // 选中词条的名称区加底色
            if (traitSel != null && traitSel.equals(trait)) {
                g.fill(fx(), ry, freeX - 2, ry + TRAIT_ROW_H, 0x333C6E8C);
            }
            // 词条名截断，防止超出自由格左边界
            String nameFit = this.font.plainSubstrByWidth(trait, freeX - fx() - 6);
            g.drawString(this.font, nameFit, fx() + 2, ry + 3, COL_TEXT);
            // 自由 / 最低：可输入数值格
            boolean editFree = cellTrait != null && cellTrait.equals(trait) && cellColumn == 0;
            boolean editMin = cellTrait != null && cellTrait.equals(trait) && cellColumn == 1;
            drawTraitCell(g, freeX, ry, s == null ? "" : s.free, editFree);
            drawTraitCell(g, minX, ry, s == null ? "" : s.min, editMin);
            // 封 / 禁
            drawTraitCheck(g, capX, ry, s != null && s.cap);
            drawTraitCheck(g, blackX, ry, s != null && s.black);
        }

        // 选中词条 → 在列表下方画「条件」分隔线与标题（输入框由 buildTabWidgets 建）
        if (traitSel != null) {
            int dy = traitDetailTop();
            g.fill(fx(), dy - 2, fx() + fw(), dy - 1, COL_BORDER);
            g.drawString(this.font, tr("条件"), fx() + 2, dy + 4, COL_DIM);
        }

        // 滚动条
        if (traits.size() > rows) {
            // With 60 traits and 11 rows, the thumb is max(10, 154 * 11 / 60) = 28 pixels. At the
            // last scroll, 49, its top offset is (154 - 28) * 49 / 49 = 126, so it ends at the
            // track's bottom.
            int barH = Math.max(10, rows * TRAIT_ROW_H * rows / traits.size());
            int barY = traitTop() + (rows * TRAIT_ROW_H - barH) * traitScroll / Math.max(1, max);
            g.fill(fx() + fw() - 2, traitTop(), fx() + fw(), traitTop() + rows * TRAIT_ROW_H, 0x40000000);
            g.fill(fx() + fw() - 2, barY, fx() + fw(), barY + barH, COL_BORDER);
        }
    }

    /** 词条表中嵌的数值输入格：深色底 + 文字（空时灰显「0」）。{@code editing=true} 时浮动输入框会盖上去。 */
    private void drawTraitCell(GuiGraphics g, int x, int ry, String value, boolean editing) {
        // The background sits one pixel inside the row. The one-pixel underline is drawn at y1
        // even while editing, so the cell keeps its outline under the floating box.
        int y0 = ry + 1;
        int y1 = ry + TRAIT_ROW_H - 1;
        g.fill(x, y0, x + TRAIT_CELL_W, y1, 0x30000000);
        g.fill(x, y1, x + TRAIT_CELL_W, y1 + 1, 0x40FFFFFF);
        if (editing) {
            return;  // 由 EditBox 自己画（带插入符 / 文字）
        }
        // A blank value shows a grey "0", which is only a display; the stored value stays empty.
        boolean empty = value == null || value.isBlank();
        String disp = empty ? "0" : value;
        g.drawString(this.font,
                this.font.plainSubstrByWidth(disp, TRAIT_CELL_W - 4),
                x + 2, ry + 3, empty ? 0xFF5E5E66 : COL_TEXT);
    }

    /** 「封 / 禁」勾选框：勾选时填充强调色并画 ✓，否则暗底；均带边框 */
    private void drawTraitCheck(GuiGraphics g, int x, int ry, boolean on) {
        // The box is 10 pixels wide and 10 tall, from ry + 2 to ry + 12. traitCellClick tests the
        // same 10-pixel width for the cap and black columns.
        int bs = 10;
        // 勾选 = 强调色，否则暗底
        g.fill(x, ry + 2, x + bs, ry + TRAIT_ROW_H - 2, on ? COL_ACCENT : 0x30000000);
        // 边框
        g.fill(x, ry + 2, x + bs, ry + 3, COL_BORDER);
        g.fill(x, ry + TRAIT_ROW_H - 3, x + bs, ry + TRAIT_ROW_H - 2, COL_BORDER);
        g.fill(x, ry + 2, x + 1, ry + TRAIT_ROW_H - 2, COL_BORDER);
        g.fill(x + bs - 1, ry + 2, x + bs, ry + TRAIT_ROW_H - 2, COL_BORDER);
        if (on) {
            g.drawString(this.font, "✓", x + 1, ry + 2, COL_TEXT);
        }
    }

    /** 第 4 层右侧：随从序号标题；无随从时画操作说明 */
    private void drawMinionPanel(GuiGraphics g, boolean sugOpen) {
        // Only the title and help lines are drawn here; the minion fields are widgets built in
        // buildTabWidgets.
        String e = selectedEntity();
        if (e == null) {
            g.drawString(this.font, tr("请先在「实体」页添加并选中一个实体"), fx() + 2, fy() + 22, COL_DIM);
            return;
        }
        List<HostilityConfigText.MinionCfg> list = doc.masters.get(e);
        int count = list == null ? 0 : list.size();
        // minionSel + 1 gives a one-based title, for example "随从 2 / 3" for the second of three
        // minions.
        String title = count == 0
                ? tr("暂无随从")
                : tr("随从 %s / %s", minionSel + 1, count);
        g.drawString(this.font, title, fx() + 2, fy() + 4, count == 0 ? COL_DIM : COL_TEXT);
        if (count == 0 && !sugOpen) {
            g.drawString(this.font, tr("点击右上角「＋ 新增」添加随从"), fx() + 2, fy() + 34, COL_DIM);
            g.drawString(this.font, tr("用 ◀ ▶ 切换随从，每个随从可独立配置"), fx() + 2, fy() + 46, COL_DIM);
        }
    }

    // —— 第 5 层-饰品：可展开的栏位树 ——

    /**
     * 栏位名 → 该栏位格数。先放 6 个装备栏位（各 1 格），再加该实体的 Curios 栏位；
     * 实体没有 Curios 栏位时退到 Curios 全局栏位表。
     */
    private Map<String, Integer> slotSizes(String entityId) {
        // Insertion order sets the display order: six equipment slots first, each with one item,
        // followed by Curios slots, which may replace a same-named entry in place.
        Map<String, Integer> out = new LinkedHashMap<>();
        // 6 个公共装备栏位 —— 任何实体都有。
        out.put("equipment/mainhand", 1);
        out.put("equipment/offhand", 1);
        out.put("equipment/head", 1);
        out.put("equipment/chest", 1);
        out.put("equipment/legs", 1);
        out.put("equipment/feet", 1);
        // Curios 栏位（按实体从 CuriosApi 读）。
        try {
            // An ID that cannot be parsed, or a Curios failure, throws here and is caught below,
            // which leaves just the equipment slots.
            EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(entityId));
            if (et != null) {
                Map<String, ISlotType> slots = CuriosApi.getEntitySlots(et);
                for (var en : slots.entrySet()) {
                    // A slot that reports size zero still gets one editable item.
                    out.put(en.getKey(), Math.max(1, en.getValue().getSize()));
                }
            }
        } catch (Throwable ignored) {
            // ID 无法解析 / Curios API 不可用 → 只显示公共栏位。
        }
        // 兜底：实体没有任何 Curios 栏位时，退到 Curios 全局栏位表。
        if (out.size() == 6) { // 6 个公共装备栏位之后没别的
            // Exactly six entries means the entity added no Curios slots, so the global slot table
            // is listed instead.
            try {
                Map<String, ISlotType> all = CuriosApi.getSlots();
                for (var en : all.entrySet()) {
                    out.put(en.getKey(), Math.max(1, en.getValue().getSize()));
                }
            } catch (Throwable ignored) {}
        }
        return out;
    }

    /** 栏位显示名：6 个装备栏位给中文名，其余栏位直接展示原始 id。 */
    private String slotLabel(String slot) {
        return switch (slot) {
            case "equipment/mainhand" -> tr("主手");
            case "equipment/offhand" -> tr("副手");
            case "equipment/head" -> tr("头盔");
            case "equipment/chest" -> tr("胸甲");
            case "equipment/legs" -> tr("护腿");
            case "equipment/feet" -> tr("靴子");
            default -> slot;
        };
    }

    /** 该栏位下的物品列表（懒惰填充到 size，已存在则复用）。 */
    private List<HostilityConfigText.SlotItem> curioItems(String entity, String slot, int size) {
        // Creates the entity and slot containers on first access and pads the list with empty
        // SlotItems up to size. Longer lists are never trimmed, so rows beyond size keep their
        // stored data but are not shown.
        List<HostilityConfigText.SlotItem> list = doc.curios
                .computeIfAbsent(entity, k -> new LinkedHashMap<>())
                .computeIfAbsent(slot, k -> new ArrayList<>());
        while (list.size() < size) {
            list.add(new HostilityConfigText.SlotItem());
        }
        return list;
    }

    private HostilityConfigText.SlotItem curioItem(String entity, CurioRow row) {
        List<HostilityConfigText.SlotItem> list = curioItems(entity, row.slot(), row.size());
        // The index is checked against the padded list, so a header row's index of -1 returns
        // null.
        return row.index() >= 0 && row.index() < list.size() ? list.get(row.index()) : null;
    }

    /**
     * 饰品表的一行：header 行（{@code header == true}，折叠开关）；饰品行 {@code field == 0}；附魔行 {@code field == 1}；
     * 概率·等级·权重行 {@code field == 2}。{@code index} 为第几件饰品（0-based），{@code size} 为该栏位格数。
     */
    private record CurioRow(String slot, int size, int index, int field, boolean header) {}

    /** 展开后的所有可见行（折叠栏位只剩 header；展开栏位为 header + 每件饰品三行）。 */
    private List<CurioRow> curioRows(Map<String, Integer> sizes) {
        // A collapsed slot adds only its header row. An expanded slot of size 2 adds the header
        // plus 2 × 3 item rows, which is 7 rows.
        List<CurioRow> out = new ArrayList<>();
        for (var e : sizes.entrySet()) {
            out.add(new CurioRow(e.getKey(), e.getValue(), -1, -1, true));
            if (expandedSlots.contains(e.getKey())) {
                for (int i = 0; i < e.getValue(); i++) {
                    out.add(new CurioRow(e.getKey(), e.getValue(), i, 0, false));
                    out.add(new CurioRow(e.getKey(), e.getValue(), i, 1, false));
                    out.add(new CurioRow(e.getKey(), e.getValue(), i, 2, false));
                }
            }
        }
        return out;
    }

    private int curioTop() {
        return fy() + 14;
    }  // 紧跟「栏位（点击展开）」标题下一行

    /**
     * (172 - 16) / 16 = 9 rows of 16 pixels, starting at fy + 14.
     */
    private int curioVisibleRows() {
        return Math.max(1, (fh() - 16) / CURIO_ROW_H);
    }

    /** 「概率」框 X / 宽度。 */
    private int curioChanceX() {
        // The chance, level and weight cells sit at fx+34, fx+108 and fx+182, each 48 pixels wide.
        // Their labels are drawn at fx+12, fx+86 and fx+160, and curioClick hit-tests the same
        // ranges.
        return fx() + 34;
    }

    private int curioChanceW() {
        return 48;
    }

    /** 「等级」框 X / 宽度（概率之后）。 */
    private int curioLevelX() {
        return fx() + 108;
    }

    private int curioLevelW() {
        return 48;
    }

    /** 「权重」框 X / 宽度（等级之后）。 */
    private int curioWeightX() {
        return fx() + 182;
    }

    private int curioWeightW() {
        return 48;
    }

    private void drawCurioPanel(GuiGraphics g, int mx, int my) {
        String e = selectedEntity();
        if (e == null) {
            g.drawString(this.font, tr("请先在「实体」页添加并选中一个实体"), fx() + 2, fy() + 4, COL_DIM);
            return;
        }
        // Recomputed every frame, so Curios slot changes show up without a rebuild.
        Map<String, Integer> sizes = slotSizes(e);
        if (sizes.isEmpty()) {
            g.drawString(this.font, tr("未读取到 Curios 栏位（请进入世界后再打开）"), fx() + 2, fy() + 4, COL_DIM);
            return;
        }
        // 表头：栏位 + 容量 提示
        g.drawString(this.font, tr("栏位（点击展开）"), fx() + 2, fy(), COL_DIM);
        String cap = tr("容量");
        g.drawString(this.font, cap, fx() + fw() - this.font.width(cap) - 14, fy(), COL_DIM);
        g.fill(fx(), fy() + 10, fx() + fw(), fy() + 11, COL_BORDER);

        // Clamps curioScroll against the current row count, which changes when slots are expanded
        // or collapsed.
        List<CurioRow> rows = curioRows(sizes);
        int visible = curioVisibleRows();
        int max = Math.max(0, rows.size() - visible);
        if (curioScroll > max) {
            curioScroll = max;
        }
        if (curioScroll < 0) {
            curioScroll = 0;
        }
        // The item and enchantment cells start after a 52-pixel label, and curioClick uses the
        // same cellX and cellW.
        int cellX = fx() + 52;  // 「饰品N」标签占前 ~50px
        int cellW = fw() - 58;  // 留一点给右侧滚动条
        // 候补框打开时，从它顶部起的行都被盖住，不画
        int cutoff = (suggestBox == curioCellBox && !suggestions.isEmpty()) ? (suggestY - 1) : Integer.MAX_VALUE;

        // Rows are drawn top to bottom from curioScroll, and drawing stops at the popup's top edge
        // so that rows under the popup stay blank.
        for (int i = 0; i < visible; i++) {
            int idx = curioScroll + i;
            if (idx >= rows.size()) {
                break;
            }
            CurioRow row = rows.get(idx);
            int ry = curioTop() + i * CURIO_ROW_H;
            if (ry >= cutoff) {
                break;  // 候补框打开时下方的行都被它盖住了，停渲染
            }
            boolean hover = mx >= fx() && mx < fx() + fw() && my >= ry && my < ry + CURIO_ROW_H;
            // Headers are tinted brightest when hovered and lighter when expanded. The arrow glyph
            // also shows the state.
            if (row.header()) {
                boolean open = expandedSlots.contains(row.slot());
                g.fill(fx(), ry, fx() + fw(), ry + CURIO_ROW_H - 1,
                        hover ? COL_SEL : (open ? 0x40FFFFFF : 0x20FFFFFF));
                g.drawString(this.font, (open ? "▾ " : "▸ ") + slotLabel(row.slot()),
                        fx() + 4, ry + 4, COL_TEXT);
                // 右侧：装备栏位注明「装备栏」，其余显示最多几件
                String sizeStr = row.slot().startsWith("equipment/") ? tr("装备栏") : tr("最多 %s 个", row.size());
                g.drawString(this.font, sizeStr,
                        fx() + fw() - this.font.width(sizeStr) - 6, ry + 4, COL_DIM);
            } else if (row.field() == 2) {
                // 概率·等级·权重行：未编辑时画输入格，编辑中由浮动 curioCellBox（field=2/3/4）顶上。
                var si = curioItem(e, row);
                // Each of the three numeric cells is checked separately against curioField values
                // 2, 3 and 4, because all three share one row.
                boolean editingChance = row.slot().equals(curioSlot) && row.index() == curioIndex && curioField == 2;
                boolean editingLevel = row.slot().equals(curioSlot) && row.index() == curioIndex && curioField == 3;
                boolean editingWeight = row.slot().equals(curioSlot) && row.index() == curioIndex && curioField == 4;
                g.drawString(this.font, tr("概率"), fx() + 12, ry + 4, COL_DIM);
                drawCurioCell(g, curioChanceX(), ry, curioChanceW(), si == null ? "" : si.chance, "1", editingChance);
                g.drawString(this.font, tr("等级"), fx() + 86, ry + 4, COL_DIM);
                drawCurioCell(g, curioLevelX(), ry, curioLevelW(), si == null ? "" : si.level, "1", editingLevel);
                g.drawString(this.font, tr("权重"), fx() + 160, ry + 4, COL_DIM);
                drawCurioCell(g, curioWeightX(), ry, curioWeightW(), si == null ? "" : si.weight, "100", editingWeight);
            } else {
                // For item and enchantment rows, the row's own field (0 or 1) matches curioField
                // directly.
                boolean editing = row.slot().equals(curioSlot) && row.index() == curioIndex && row.field() == curioField;
                // 缩进标签：饰品行「饰品N」/ 附魔行「附魔」
                g.drawString(this.font, row.field() == 0 ? tr("饰品%s", row.index() + 1) : tr("附魔"),
                        fx() + 12, ry + 4, COL_DIM);
                var si = curioItem(e, row);
                // Displays the stored value. A blank item shows "（空）" and a blank enchantment
                // shows DEFAULT_ENCHANTS in grey, but neither is written to the document by
                // drawing.
                String val = si == null ? "" : (row.field() == 0 ? si.item : si.enchants);
                // 空饰品格显示「（空）」，空附魔格以默认附魔作占位显示
                String hint = row.field() == 0 ? tr("（空）") : DEFAULT_ENCHANTS;
                drawCurioCell(g, cellX, ry, cellW, val, hint, editing);
            }
        }

        // 滚动条
        if (rows.size() > visible) {
            // The thumb height is proportional to the visible fraction of rows, with a minimum of
            // 10 pixels. Math.max(1, max) guards the division when everything fits.
            int barH = Math.max(10, visible * CURIO_ROW_H * visible / rows.size());
            int barY = curioTop() + (visible * CURIO_ROW_H - barH) * curioScroll / Math.max(1, max);
            g.fill(fx() + fw() - 2, curioTop(), fx() + fw(), curioTop() + visible * CURIO_ROW_H, 0x40000000);
            g.fill(fx() + fw() - 2, barY, fx() + fw(), barY + barH, COL_BORDER);
        }
    }

    /** 饰品表中嵌的输入格。未编辑时画深色底 + 文字（空时灰字显示占位），编辑中由浮动 EditBox 顶上。 */
    private void drawCurioCell(GuiGraphics g, int x, int ry, int w, String value, String hint, boolean editing) {
        // The cell background is one pixel shorter than the trait cells, to match the 14-pixel
        // floating box that openCurioCell places at ry + 1.
        int y0 = ry + 1, y1 = ry + CURIO_ROW_H - 2;
        g.fill(x, y0, x + w, y1, 0x30000000);
        g.fill(x, y1, x + w, y1 + 1, 0x40FFFFFF);  // 浅色底边，模拟「下划线」风格输入框
        if (editing) {
            return;  // 交给浮动 EditBox 自己画
        }
        boolean empty = value == null || value.isBlank();
        // A blank value shows the grey placeholder hint instead, for example "1" for chance and
        // level or "100" for weight.
        String disp = empty ? hint : value;
        g.drawString(this.font, this.font.plainSubstrByWidth(disp, w - 6),
                x + 3, ry + 4, empty ? 0xFF5E5E66 : COL_TEXT);
    }

    /** 点栏位 header → 切换展开；点饰品 / 附魔 / 概率·等级·权重格 → 弹出对应输入框。 */
    private boolean curioClick(double mx, double my) {
        // Clicks outside the visible table area, or when no entity or box exists, are declined so
        // the click handling in mouseClicked can move on.
        String e = selectedEntity();
        if (e == null || curioCellBox == null) return false;
        if (mx < fx() || mx >= fx() + fw() || my < curioTop() || my >= curioTop() + curioVisibleRows() * CURIO_ROW_H) return false;
        List<CurioRow> rows = curioRows(slotSizes(e));
        // Converts the click Y into a row index. At curioScroll 3, a click 40 pixels below
        // curioTop lands on row 3 + 2 = 5.
        int idx = curioScroll + (int) ((my - curioTop()) / CURIO_ROW_H);
        if (idx < 0 || idx >= rows.size()) return false;
        CurioRow row = rows.get(idx);
        // Snaps ry to the top of the clicked row so the floating box lines up with the drawn cell.
        int ry = curioTop() + (int) ((my - curioTop()) / CURIO_ROW_H) * CURIO_ROW_H;
        // header 行：切换展开（先把当前编辑中的格提交掉）
        if (row.header()) {
            // Commits the open cell before toggling, because expanding or collapsing shifts the
            // rows under the floating box.
            commitCurioCell();
            // remove returns false for a collapsed slot, which is then added, so one click toggles
            // either way.
            if (!expandedSlots.remove(row.slot())) {
                expandedSlots.add(row.slot());
            }
            return true;
        }
        int cellX = fx() + 52, cellW = fw() - 58;
        if (row.field() == 2) {
            // 点概率 / 等级 / 权重格 → 弹对应输入框（共用浮动 curioCellBox，用 curioField 区分绑哪个值）
            if (mx >= curioChanceX() && mx < curioChanceX() + curioChanceW()) {
                // curioField 2, 3 and 4 all share curioCellBox; the field number decides which
                // SlotItem value it loads and writes back.
                openCurioCell(e, row, 2, curioChanceX(), ry, curioChanceW());
                return true;
            }
            if (mx >= curioLevelX() && mx < curioLevelX() + curioLevelW()) {
                openCurioCell(e, row, 3, curioLevelX(), ry, curioLevelW());
                return true;
            }
            if (mx >= curioWeightX() && mx < curioWeightX() + curioWeightW()) {
                openCurioCell(e, row, 4, curioWeightX(), ry, curioWeightW());
                return true;
            }
            return false;
        }
        // The label part of an item or enchantment row is not clickable; only the cell opens the
        // box.
        if (mx < cellX || mx >= cellX + cellW) return false;
        // 饰品 / 附魔行 → 弹对应输入框（字段 = row.field()）
        openCurioCell(e, row, row.field(), cellX, ry, cellW);
        return true;
    }

    /** 把浮动 curioCellBox 弹到 (x, ry+1) 并绑定 {@code (slot, index, field)}；饰品格(field=0)同时作为物品补全目标。 */
    private void openCurioCell(String e, CurioRow row, int field, int x, int ry, int w) {
        // Commits any open cell first, so switching cells never loses text already typed.
        commitCurioCell();
        var si = curioItem(e, row);
        // curioItem returns null only for an out-of-range index, and then no cell is bound.
        if (si == null) return;
        this.curioSlot = row.slot();
        this.curioIndex = row.index();
        this.curioField = field;
        curioCellBox.setX(x);
        curioCellBox.setY(ry + 1);
        curioCellBox.setWidth(w);
        curioCellBox.setHeight(14);
        // Field 0 loads item, 1 enchants, 2 chance, 3 level, and anything else loads weight.
        String val = field == 0 ? si.item
                : field == 1 ? si.enchants
                : field == 2 ? si.chance
                : // field == 3 等级
                field == 3 ? si.level : si.weight;  // field == 4 权重
        curioCellBox.setValue(val);
        curioCellBox.setVisible(true);
        // Focuses both the box and the screen, so typed keys reach the box and refreshSuggestions
        // treats it as focused.
        curioCellBox.setFocused(true);
        setFocused(curioCellBox);
        // Moves both the cursor and the selection anchor to the end, so nothing is selected and
        // typing appends.
        curioCellBox.setCursorPosition(curioCellBox.getValue().length());
        curioCellBox.setHighlightPos(curioCellBox.getValue().length());
        // 只有饰品格绑通用补全框（填物品）；其余格不补全。
        if (field == 0) {
            // Only the item cell completes, against the item pool, with the popup placed one row
            // below the clicked row.
            suggestBox = curioCellBox;
            suggestItems = true;
            suggestY = ry + CURIO_ROW_H;  // 候补框贴在该饰品行下方
        } else {
            // Any other cell clears an item popup left by a previous cell.
            suggestBox = null;
            suggestions = Collections.emptyList();
        }
    }

    private void commitCurioCell() {
        // Does nothing unless a cell is bound, so calling it on every collapse, scroll or reopen
        // is harmless.
        if (curioCellBox == null || curioSlot == null || curioIndex < 0 || curioField < 0) return;
        String e = selectedEntity();
        if (e != null) {
            // Uses the slot's size when it is known. Otherwise it uses curioIndex + 1, so the
            // padded list still reaches the bound index.
            int size = slotSizes(e).getOrDefault(curioSlot, curioIndex + 1);
            List<HostilityConfigText.SlotItem> list = curioItems(e, curioSlot, size);
            if (curioIndex < list.size()) {
                var si = list.get(curioIndex);
                String v = curioCellBox.getValue().trim();
                if (curioField == 0) {
                    si.item = v;
                    // 附魔为空时填入默认附魔
                    if (si.enchants.isBlank()) {
                        // Saving an item into a slot whose enchantments are blank also fills in
                        // DEFAULT_ENCHANTS, so the stored document gets the value that was only
                        // shown as a placeholder.
                        si.enchants = DEFAULT_ENCHANTS;
                    }
                } else if (curioField == 1) si.enchants = v;
                else if (curioField == 2) si.chance = v.isEmpty() ? "1" : v;   // 概率空 → 默认 1
                else if (curioField == 3) si.level = v.isEmpty() ? "1" : v;    // 等级空 → 默认 1
                else si.weight = v.isEmpty() ? "100" : v;                      // 权重空 → 默认 100
            }
        }
        // Hides and unbinds the box, including when the selected entity is gone, so no stale
        // binding outlives the commit.
        curioCellBox.setVisible(false);
        curioSlot = null;
        curioIndex = -1;
        curioField = -1;
        // 饰品格占用了通用补全框，提交后也要清掉，否则候补框会卡在已关闭的格子上
        if (suggestBox == curioCellBox) {
            suggestBox = null;
            suggestions = Collections.emptyList();
        }
    }

    /** 通用补全候选渲染：在 {@link #suggestBox} 正下方画带描边的深色浮动列表，超出行数时画滚动条。 */
    private void drawSuggestions(GuiGraphics g, int mx, int my) {
        // Refreshes again because mouse handlers may have changed the target or cleared the list
        // since the refresh at the start of render.
        if (suggestBox == null) return;
        refreshSuggestions();
        if (suggestions.isEmpty()) return;
        int sx = fx(), sy = suggestY, sw = fw();
        int rows = suggestRows();
        // Gets the clamped first row, and each visible row shows the match at start + i.
        int start = suggestStart();
        int boxH = rows * 12;
        // A solid background one pixel larger than the rows, with a border line on top only.
        g.fill(sx - 1, sy - 1, sx + sw + 1, sy + boxH + 1, 0xFF0C0C10);
        g.fill(sx - 1, sy - 1, sx + sw + 1, sy, COL_BORDER);
        for (int i = 0; i < rows; i++) {
            int ry = sy + i * 12;
            boolean hover = mx >= sx && mx < sx + sw && my >= ry && my < ry + 12;
            if (hover) g.fill(sx, ry, sx + sw, ry + 12, COL_SEL);
            // Each entry is cut to the popup width minus 8 pixels of padding.
            String shown = this.font.plainSubstrByWidth(suggestions.get(start + i), sw - 8);
            g.drawString(this.font, shown, sx + 4, ry + 2, hover ? COL_TEXT : COL_DIM);
        }
        if (suggestions.size() > rows) {
            // 滚动条，便于感知还有更多候选
            int total = suggestions.size();
            // With 20 matches, 8 rows and a 96-pixel box, the thumb is max(8, 96 * 8 / 20) = 38
            // pixels and moves over 58 pixels as start goes from 0 to 12.
            int barH = Math.max(8, boxH * rows / total);
            int max = Math.max(1, total - rows);
            int barY = sy + (boxH - barH) * start / max;
            g.fill(sx + sw - 2, sy, sx + sw, sy + boxH, 0x40000000);
            g.fill(sx + sw - 2, barY, sx + sw, barY + barH, COL_BORDER);
        }
    }

    /**
     * Shows only the first hint rectangle under the cursor, using the game's tooltip renderer.
     */
    private void drawHoverTip(GuiGraphics g, int mx, int my) {
        for (var h : hints) {
            if (mx >= h.x() && mx < h.x() + h.w() && my >= h.y() && my < h.y() + h.h()) {
                g.renderComponentTooltip(this.font, h.lines(), mx, my);
                return;
            }
        }
    }

    /**
     * Fills the panel, draws its one-pixel border, and then adds eight-pixel accent strokes at
     * each corner.
     */
    private void drawFrame(GuiGraphics g) {
        g.fill(x0, y0, x0 + PANEL_W, y0 + PANEL_H, COL_BG);
        // 边框 + 四角短装饰
        g.fill(x0, y0, x0 + PANEL_W, y0 + 1, COL_BORDER);
        g.fill(x0, y0 + PANEL_H - 1, x0 + PANEL_W, y0 + PANEL_H, COL_BORDER);
        g.fill(x0, y0, x0 + 1, y0 + PANEL_H, COL_BORDER);
        g.fill(x0 + PANEL_W - 1, y0, x0 + PANEL_W, y0 + PANEL_H, COL_BORDER);
        int c = 8;
        g.fill(x0 + 2, y0 + 2, x0 + 2 + c, y0 + 3, COL_ACCENT);
        g.fill(x0 + 2, y0 + 2, x0 + 3, y0 + 2 + c, COL_ACCENT);
        g.fill(x0 + PANEL_W - 2 - c, y0 + 2, x0 + PANEL_W - 2, y0 + 3, COL_ACCENT);
        g.fill(x0 + PANEL_W - 3, y0 + 2, x0 + PANEL_W - 2, y0 + 2 + c, COL_ACCENT);
        g.fill(x0 + 2, y0 + PANEL_H - 3, x0 + 2 + c, y0 + PANEL_H - 2, COL_ACCENT);
        g.fill(x0 + 2, y0 + PANEL_H - 2 - c, x0 + 3, y0 + PANEL_H - 2, COL_ACCENT);
        g.fill(x0 + PANEL_W - 2 - c, y0 + PANEL_H - 3, x0 + PANEL_W - 2, y0 + PANEL_H - 2, COL_ACCENT);
        g.fill(x0 + PANEL_W - 3, y0 + PANEL_H - 2 - c, x0 + PANEL_W - 2, y0 + PANEL_H - 2, COL_ACCENT);

        // 左侧列表面板
        g.fill(lx(), lTop(), lx() + lw(), lTop() + lh(), 0x40000000);
        g.fill(lx(), lTop(), lx() + lw(), lTop() + 1, COL_BORDER);
        g.fill(lx(), lTop() + lh() - 1, lx() + lw(), lTop() + lh(), COL_BORDER);
    }

    private void drawTabs(GuiGraphics g, int mx, int my) {
        for (int i = 0; i < TABS.length; i++) {
            int tx = tabX(i), ty = tabY();
            boolean active = i == tab;
            boolean hover = mx >= tx && mx < tx + TAB_W && my >= ty && my < ty + TAB_H;
            // 选中态较亮 + 强调色底边；悬停次之；未选中压暗
            int bg = active ? 0xFF2A2A32 : (hover ? 0xFF222229 : 0xFF18181E);
            // Each tab is filled with an opaque color chosen by state; the active tab also gets a
            // two-pixel accent strip along its bottom edge.
            g.fill(tx, ty, tx + TAB_W, ty + TAB_H, bg);
            if (active) {
                g.fill(tx, ty + TAB_H - 2, tx + TAB_W, ty + TAB_H, COL_ACCENT);
            }
            g.drawCenteredString(this.font, tr(TABS[i]), tx + TAB_W / 2, ty + 4, active ? COL_TEXT : COL_DIM);
        }
    }

    /**
     * Tab 5 shows a note instead of the list, which matches listRowAt and mouseScrolled ignoring
     * the list there.
     */
    private void drawList(GuiGraphics g) {
        String header = tab == 5 ? tr("名单") : tr("实体列表");
        g.drawString(this.font, header, lx() + 5, lTop() + 4, COL_DIM);

        if (tab == 5) {
            g.drawString(this.font, tr("此页无需列表"), lx() + 8, listTop() + 6, COL_DIM);
            return;
        }

        List<String> entries = listEntries();
        int rows = listRows();
        int max = Math.max(0, entries.size() - rows);
        // Clamps the scroll on every frame, because adding or removing entities changes the list
        // length.
        if (scroll > max) {
            scroll = max;
        }
        if (scroll < 0) {
            scroll = 0;
        }

        if (entries.isEmpty()) {
            g.drawString(this.font, tr("（暂无条目）"), lx() + 8, listTop() + 6, COL_DIM);
            return;
        }

        for (int i = 0; i < rows; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) {
                break;
            }
            int ry = listTop() + i * ROW_H;
            boolean sel = idx == selected;
            if (sel) {
                g.fill(lx() + 1, ry - 1, lx() + lw() - 1, ry + ROW_H - 2, COL_SEL);
            }
            String text = entries.get(idx);
            // An empty entity ID would otherwise draw as nothing, so it shows as "（空）".
            if (text.isEmpty()) {
                text = tr("（空）");
            }
            text = this.font.plainSubstrByWidth(text, lw() - 12);
            g.drawString(this.font, text, lx() + 5, ry, sel ? COL_TEXT : COL_DIM);
        }

        // 滚动条
        if (entries.size() > rows) {
            // The scrollbar uses the same proportional formula as the trait table, with rows of 12
            // pixels and a 2-pixel track inside the list's right edge.
            int barH = Math.max(10, rows * ROW_H * rows / entries.size());
            int barY = listTop() + (rows * ROW_H - barH) * scroll / Math.max(1, max);
            g.fill(lx() + lw() - 3, listTop(), lx() + lw() - 1, listTop() + rows * ROW_H, 0x40000000);
            g.fill(lx() + lw() - 3, barY, lx() + lw() - 1, barY + barH, COL_BORDER);
        }
    }

    private void drawHint(GuiGraphics g) {
        // The per-tab hint line is drawn at the panel bottom, to the left of the buttons.
        int y = y0 + PANEL_H - 19;
        String hint = switch (tab) {
            case 0 -> tr("第 0 层：实体清单");
            case 1 -> tr("第 2 层：难度（悬停字段查看说明）");
            case 2 -> tr("第 3 层：词条（滚轮滚动）");
            case 3 -> tr("第 4 层：领主随从");
            case 4 -> tr("第 5 层：饰品（点击栏位展开）");
            default -> tr("恶意等级生效名单");
        };
        g.drawString(this.font, hint, x0 + 10, y, COL_DIM);
    }

    // —— 交互 ——
    private int tabX(int i) {
        // Tab 0 starts at x0 + 10 and each next tab is 66 pixels further right.
        return x0 + 10 + i * (TAB_W + TAB_GAP);
    }

    private int tabY() {
        return y0 + 22;
    }

    private int listRowAt(double mx, double my) {
        if (tab == 5) {
            return -1;
        }
        if (mx < lx() || mx >= lx() + lw()) {
            return -1;
        }
        if (my < listTop() || my >= listBottom()) {
            return -1;
        }
        // Converts the click Y into a row and adds the scroll. A click 30 pixels below listTop at
        // scroll 4 gives row 2 and index 6, or -1 when that index is past the end.
        int row = (int) ((my - listTop()) / ROW_H);
        int idx = scroll + row;
        if (idx >= listEntries().size()) {
            return -1;
        }
        return idx;
    }

    // 接收候补：把候选填回对应框。按 tab 分流——第 0 层填实体框 + 添加，第 4 层填随从实体框，第 5 层填正在编辑的饰品格。
    private void acceptSuggestion(int index) {
        // An index past the shown rows, which a click on the popup's bottom border can produce, is
        // ignored.
        if (index < 0 || index >= suggestions.size()) {
            return;
        }
        String value = suggestions.get(index);
        // On tab 0 accepting adds the entity right away, on tab 3 it commits the minion, and on
        // tab 4 it commits the curio cell, which also releases the popup.
        if (tab == 0 && boxEntityId != null) {
            boxEntityId.setValue(value);
            addEntity();
        } else if (tab == 3 && boxMinionId != null) {
            boxMinionId.setValue(value);
            commitMinion();
        } else if (tab == 4 && curioCellBox != null && suggestBox == curioCellBox) {
            // 填物品格并提交
            curioCellBox.setValue(value);
            commitCurioCell();
        }
        // Clears the list so the popup closes at once; the next render recomputes it from the
        // box's new text.
        suggestions = Collections.emptyList();
    }

    /**
     * Click priority: suggestion popup, floating cells, widgets, tabs, left list, then the trait
     * or curio table.
     */
    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // 候补列表（浮动在编辑框正下方）优先拦截点击，避免穿透到下面控件
        if (suggestBox != null && !suggestions.isEmpty()) {
            // The popup takes clicks first, so a click on it never reaches the widget it has
            // hidden.
            int sx = fx(), sy = suggestY, sw = fw();
            if (mx >= sx && mx < sx + sw && my >= sy - 1 && my < sy + suggestRows() * 12 + 1) {
                // The row under the click plus the clamped scroll gives the match index.
                int idx = suggestStart() + (int) ((my - sy) / 12);
                acceptSuggestion(idx);
                return true;
            }
        }
        // 词条浮动格：点在框内交给父类转焦点
        if (traitCellBox != null && traitCellBox.isVisible()
                && mx >= traitCellBox.getX() && mx < traitCellBox.getX() + traitCellBox.getWidth()
                && my >= traitCellBox.getY() && my < traitCellBox.getY() + traitCellBox.getHeight()) {
            // Clicks inside the visible trait cell go straight to Screen so the box keeps focus
            // and places its cursor, before any table logic can react.
            return super.mouseClicked(mx, my, button);
        }
        // 饰品浮动格同理：点在框内交给父类转焦点
        if (curioCellBox != null && curioCellBox.isVisible()
                && mx >= curioCellBox.getX() && mx < curioCellBox.getX() + curioCellBox.getWidth()
                && my >= curioCellBox.getY() && my < curioCellBox.getY() + curioCellBox.getHeight()) {
            return super.mouseClicked(mx, my, button);
        }

        // Buttons and boxes get the click before the painted tabs, list and tables.
        if (super.mouseClicked(mx, my, button)) {
            return true;
        }

        // 切 tab
        for (int i = 0; i < TABS.length; i++) {
            int tx = tabX(i), ty = tabY();
            if (mx >= tx && mx < tx + TAB_W && my >= ty && my < ty + TAB_H) {
                // Commits the old tab's boxes before tab changes, because commit() dispatches on
                // tab.
                commit();
                // Tab 1's extra default row moves every entity down one row, so the index moves
                // with it and the same entity stays selected.
                int shift = (i == 1 ? 1 : 0) - (this.tab == 1 ? 1 : 0);
                this.tab = i;
                int size = listEntries().size();
                // The selection index is then clamped to the new list. With 5 entries the
                // maximum is 4, and an empty list gives 0.
                this.selected = Math.max(0, Math.min(this.selected + shift, size - 1));
                // All scroll positions, the minion choice, expanded slots and the selected trait
                // reset, so the new tab opens at the top.
                this.scroll = 0;
                this.traitScroll = 0;
                this.minionSel = 0;
                this.curioScroll = 0;
                this.expandedSlots.clear();  // 切标签：饰品栏位重新折叠
                this.traitSel = null;
                // Rebuilds for the new tab, creating its widgets from the document.
                rebuild();
                return true;
            }
        }

        // 列表点选
        int idx = listRowAt(mx, my);
        if (idx >= 0) {
            // Commits while the old entity is still selected, so the edits go to that entity.
            commit();
            this.selected = idx;
            this.traitScroll = 0;
            this.minionSel = 0;
            this.curioScroll = 0;
            this.expandedSlots.clear();  // 切实体：饰品栏位重新折叠
            this.traitSel = null;
            // Only tabs 1 to 3 build boxes from the selected entity, so only they rebuild; tabs 0
            // and 4 draw from the selection each frame.
            if (tab == 1 || tab == 2 || tab == 3) {
                rebuild();
            }
            return true;
        }

        // 词条表：自由 / 最低 列点击 → 弹浮动输入框填该格；封 / 禁 列点击 → 翻转勾选。落点在词条名上 → 切换触发条件面板（选中同一词条 = 折叠）。
        if (tab == 2) {
            return traitCellClick(mx, my);
        }
        // 饰品页：点栏位展开/折叠或弹输入框。
        if (tab == 4) {
            return curioClick(mx, my);
        }

        return false;
    }

    /** 词条表点击：定位 (mx, my) → 行 / 列，分输入格 / 勾选格 / 词条名三种命中位置。 */
    private boolean traitCellClick(double mx, double my) {
        String e = selectedEntity();
        List<String> traits = allTraitIds();
        if (e == null || traits.isEmpty() || traitCellBox == null) return false;
        if (mx < fx() || mx >= fx() + fw()) return false;
        if (my < traitTop() || my >= traitTop() + traitRows() * TRAIT_ROW_H) return false;

        // Row is the offset from the table top in 14-pixel steps. Adding traitScroll gives the
        // trait index, so with scroll 10 a click in the second row picks trait 11.
        int row = (int) ((my - traitTop()) / TRAIT_ROW_H);
        int idx = traitScroll + row;
        if (idx < 0 || idx >= traits.size()) return false;
        String trait = traits.get(idx);
        int ry = traitTop() + row * TRAIT_ROW_H;
        int freeX = freeColX(), minX = minColX(), capX = capColX(), blackX = blackColX();

        // 禁：命中 10px 宽的勾选框
        if (mx >= blackX && mx < blackX + 10) {
            // Commits any open numeric cell, then flips the black flag, creating the setting if
            // needed. No rebuild is needed because drawing reads the flag each frame.
            commitTraitCell();
            var s = traitSetting(e, trait);
            s.black = !s.black;
            return true;
        }
        // 封
        if (mx >= capX && mx < capX + 10) {
            commitTraitCell();
            var s = traitSetting(e, trait);
            s.cap = !s.cap;
            return true;
        }
        // 自由 / 最低 → 弹浮动输入框
        if (mx >= freeX && mx < freeX + TRAIT_CELL_W) {
            // Opens the free column (0) at its drawn position, while the min column below uses
            // column 1.
            openTraitCell(e, trait, 0, freeX, ry);
            return true;
        }
        if (mx >= minX && mx < minX + TRAIT_CELL_W) {
            openTraitCell(e, trait, 1, minX, ry);
            return true;
        }
        // 词条名区域 → 切换触发条件面板（选中同一词条 = 折叠）
        if (mx < freeX - 2) {
            // Both commits run before traitSel changes, because commitTraitCond writes to the
            // trait named by traitSel.
            commitTraitCell();
            commitTraitCond();  // 切词条前把当前选中词条的条件格写回
            // Clicking the selected trait again clears the selection and closes the condition
            // area; clicking another trait switches to it.
            traitSel = trait.equals(traitSel) ? null : trait;
            rebuild();  // 重建：选中后新增 3 个条件输入框 + 列表行数收缩
            return true;
        }
        return false;
    }

    /** 把浮动 traitCellBox 弹到 (x, ry+1) 并绑定 {@code (trait, column)}。 */
    private void openTraitCell(String entity, String trait, int column, int x, int ry) {
        // Commits any previously open cell before rebinding, so its text is kept.
        commitTraitCell();
        var s = traitSetting(entity, trait);
        this.cellTrait = trait;
        this.cellColumn = column;
        traitCellBox.setX(x);
        traitCellBox.setY(ry + 1);
        traitCellBox.setWidth(TRAIT_CELL_W);
        // 13 pixels at ry + 1 keeps the box inside the 14-pixel row.
        traitCellBox.setHeight(13);  // 略低于行高，避免溢出边框
        traitCellBox.setValue(column == 0 ? s.free : s.min);
        traitCellBox.setVisible(true);
        traitCellBox.setFocused(true);
        setFocused(traitCellBox);
        traitCellBox.setCursorPosition(traitCellBox.getValue().length());
        traitCellBox.setHighlightPos(traitCellBox.getValue().length());
    }

    /** 滚轮：候补列表 / 词条表 / 饰品表 / 左侧列表各自滚动光标下方的那块。 */
    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // 光标在候补列表上：滚动候补
        if (suggestBox != null && !suggestions.isEmpty()
                && mx >= fx() && mx < fx() + fw()
                && my >= suggestY - 1 && my < suggestY + suggestRows() * 12 + 1) {
            // Positive dy scrolls up. The popup takes the wheel only while the cursor is over it.
            int max = Math.max(0, suggestions.size() - suggestRows());
            suggestScroll = dy > 0 ? Math.max(0, suggestScroll - 1) : Math.min(max, suggestScroll + 1);
            return true;
        }
        if (tab == 2) {
            // 光标在词条表区域：滚动词条（提交当前浮动格避免错位）
            if (mx >= fx() && mx < fx() + fw()
                    && my >= traitTop() && my < traitTop() + traitRows() * TRAIT_ROW_H) {
                // The floating cell stays at its old screen position while rows move, so it is
                // committed and hidden before scrolling.
                commitTraitCell();
                int max = Math.max(0, allTraitIds().size() - traitRows());
                traitScroll = dy > 0 ? Math.max(0, traitScroll - 1) : Math.min(max, traitScroll + 1);
                return true;
            }
        }
        if (tab == 4) {
            if (mx >= fx() && mx < fx() + fw()
                    && my >= curioTop() && my < curioTop() + curioVisibleRows() * CURIO_ROW_H) {
                commitCurioCell();
                String e = selectedEntity();
                // Recounts rows from the current slots and expansion to bound curioScroll.
                int total = e == null ? 0 : curioRows(slotSizes(e)).size();
                int max = Math.max(0, total - curioVisibleRows());
                curioScroll = dy > 0 ? Math.max(0, curioScroll - 1) : Math.min(max, curioScroll + 1);
                return true;
            }
        }
        // The left list scrolls one row per notch, bounded by the list length minus the 12 visible
        // rows.
        if (tab != 5 && mx >= lx() && mx < lx() + lw() && my >= listTop() && my < listBottom()) {
            int rows = listRows();
            int len = listEntries().size();
            int max = Math.max(0, len - rows);
            scroll = dy > 0 ? Math.max(0, scroll - 1) : Math.min(max, scroll + 1);
            return true;
        }
        return super.mouseScrolled(mx, my, dx, dy);
    }

    /**
     * Enter is handled here before the boxes see it; every other key, including Escape, which
     * Screen turns into onClose, goes to super.
     */
    @Override
    public boolean keyPressed(int key, int scanCode, int mods) {
        // 词条浮动格 Enter 提交
        if (traitCellBox != null && traitCellBox.isVisible() && traitCellBox.isFocused()
                && (key == 257 /* ENTER */ || key == 335 /* KP_ENTER */)) {
            // Enter in a focused trait cell commits and hides it; the table shows the new value on
            // the next frame.
            commitTraitCell();
            return true;
        }
        // 饰品浮动格 Enter 提交
        if (curioCellBox != null && curioCellBox.isVisible() && curioCellBox.isFocused()
                && (key == 257 || key == 335)) {
            commitCurioCell();
            return true;
        }
        // 回车快捷：实体页回车 = 添加实体；随从页回车 = 提交当前输入框
        if (key == 257 /* ENTER */ || key == 335 /* KP_ENTER */) {
            // Enter on tab 0 adds the typed entity, and on tab 3 it commits the minion fields; on
            // other tabs it falls through to super.
            if (tab == 0) {
                addEntity();
                return true;
            }
            if (tab == 3) {
                commitMinion();
                return true;
            }
        }
        return super.keyPressed(key, scanCode, mods);
    }

    /**
     * Commits into this screen's document only and sends nothing. A newly opened screen reads the
     * config file again.
     */
    @Override
    public void onClose() {
        commit();
        if (this.minecraft != null) {
            // Clears the screen directly without calling super.onClose().
            this.minecraft.setScreen(null);
        }
    }
}
