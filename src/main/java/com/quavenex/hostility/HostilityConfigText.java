/*
 * Holds the hostility override config as an editable in-memory model and converts it to and from a
 * properties file. read loads the file into Properties, and parse sorts its keys into scalar
 * fields, the defaults and per-entity override maps, and numbered entity, traits, master and
 * curios lines. The numbered lines are then applied in numeric order, entities first, because
 * trait and master targets expand against that list. The nested TraitSetting, MinionCfg and
 * SlotItem classes hold one entry each as strings and flags. toFileText writes the whole model
 * back as a fresh, renumbered file and drops empty entries.
 */
package com.quavenex.hostility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 恶意等级覆盖配置的文本化内存模型，以 properties 格式读写。
 *
 * <ul>
 *   <li>entity.N = entityId
 *   <li>traits.N = targets &#124; trait:free/min[/1][;cap][;cond=Lv/chance[/traitId]],...
 *   <li>master.N = targets &#124; type:cd/max/range/link/lv/hp%/copyLv/copyTrait/protect/discard,...
 *   <li>curios.N = entity &#124; slot &#124; item@enchants@chance@level@weight,...
 * </ul>
 */
public final class HostilityConfigText {

    // ===== 条目结构 =====
    /** 特质条目：free/min 可为空（&rarr;0），black 禁止该词条，cap/cond 为附加 flag */
    public static final class TraitSetting {
        /**
         * free and min stay as text so that a blank field is kept apart from an explicit value;
         * spec writes a blank one as 0.
         */
        public String free = "";
        public String min = "";
        public boolean black;
        public boolean cap;            // ;cap
        public String condLv = "";     // cond=Lv
        public String condChance = ""; // cond=.../chance
        public String condId = "";     // cond=.../traitId

        /**
         * True only when every field is blank or false; toFileText skips such settings, so
         * clearing every field of a trait removes it from the written file.
         */
        public boolean isEmpty() { return free.isBlank() && min.isBlank() && !black && !cap && condLv.isBlank() && condChance.isBlank() && condId.isBlank(); }

        /**
         * Example: for traitId l2hostility:tank with free "2", min blank, black and cap set and
         * condLv "50", this yields l2hostility:tank:2/0/1;cap;cond=50/1.
         */
        public String spec(String traitId) {
            String f = free.isBlank() ? "0" : free.trim();
            String m = min.isBlank() ? "0" : min.trim();
            StringBuilder sb = new StringBuilder(traitId).append(':').append(f).append('/').append(m);
            if (black) sb.append("/1");
            if (cap) sb.append(";cap");
            if (!condLv.isBlank() || !condChance.isBlank() || !condId.isBlank()) {
                // Setting any one of the three cond parts writes the whole flag, with a blank
                // level as 0 and a blank chance as 1, so condId alone gives cond=0/1/id.
                sb.append(";cond=").append(condLv.isBlank() ? "0" : condLv.trim())
                        .append('/').append(condChance.isBlank() ? "1" : condChance.trim());
                if (!condId.isBlank()) sb.append('/').append(condId.trim());
            }
            return sb.toString();
        }
    }

    /** 随从条目（默认 boolean: copyLevel=true,copyTrait=false,protectMaster=true,discardOnUnlink=true） */
    public static final class MinionCfg {
        /**
         * Every numeric parameter is kept as an unvalidated string and written back verbatim by
         * spec; the initializers are the defaults parse falls back to.
         */
        public String type = "";
        public String cooldown = "1200";
        public String maxCount = "10";
        public String spawnRange = "20";
        public String linkDistance = "40";
        public String minLevel = "0";
        public String maxHealthPercentage = "20";
        public boolean copyLevel = true;
        public boolean copyTrait = false;
        public boolean protectMaster = true;
        public boolean discardOnUnlink = true;

        /**
         * Always writes all ten parameters in the positional order parse reads them, so a type
         * such as minecraft:zombie gains a second colon and parse takes the text before the last
         * colon as the type.
         */
        public String spec() {
            return type + ":" + cooldown + "/" + maxCount + "/" + spawnRange + "/" + linkDistance + "/" + minLevel
                    + "/" + maxHealthPercentage + "/" + copyLevel + "/" + copyTrait + "/" + protectMaster + "/" + discardOnUnlink;
        }

        /** 宽容解析 type[:参数段]，参数段以 '/' 分隔，可缺省 */
        public static MinionCfg parse(String item) {
            MinionCfg m = new MinionCfg();
            String s = item.trim();
            // Blank input gives a MinionCfg with a blank type and all defaults; toFileText skips
            // blank types.
            if (s.isEmpty()) return m;
            // 仅一个 ':' 时，其后须为 '数字...' 且含 '/' 才视为参数段
            String type;
            String[] params;
            // Comparing the first and last colon tells a namespaced id apart from a type followed
            // by a parameter segment.
            int first = s.indexOf(':');
            int last = s.lastIndexOf(':');
            // With no colon the whole text is the type and every parameter keeps its default.
            if (first < 0) {
                m.type = s;
                return m;
            }
            // A single colon is ambiguous. For minecraft:zombie the tail does not start with a
            // digit, so the whole text is the type. For zombie:600/5 the type is zombie, the
            // cooldown 600 and the maxCount 5.
            if (first == last) {
                String tail = s.substring(last + 1);
                // A tail without a slash, as in zombie:600, fails this test, so the whole text
                // stays the type.
                if (tail.matches("\\d+.*") && tail.contains("/")) {
                    type = s.substring(0, last);
                    params = tail.split("/");
                } else {
                    type = s;
                    params = new String[0];
                }
            } else {
                // With two or more colons, everything before the last one is the type:
                // minecraft:zombie:600/5 gives minecraft:zombie, cooldown 600 and maxCount 5.
                type = s.substring(0, last);
                params = s.substring(last + 1).split("/");
            }
            m.type = type;
            // Parameters fill fields by position, and missing trailing ones keep their defaults.
            // String.split drops trailing empty segments, so 600/ sets only the cooldown, while
            // 600//30 sets maxCount to an empty string.
            if (params.length >= 1) m.cooldown = params[0];
            if (params.length >= 2) m.maxCount = params[1];
            if (params.length >= 3) m.spawnRange = params[2];
            if (params.length >= 4) m.linkDistance = params[3];
            if (params.length >= 5) m.minLevel = params[4];
            if (params.length >= 6) m.maxHealthPercentage = params[5];
            // Boolean.parseBoolean gives false for any text other than true in any letter case, so
            // a malformed flag turns copyLevel off instead of keeping its default.
            if (params.length >= 7) m.copyLevel = Boolean.parseBoolean(params[6]);
            if (params.length >= 8) m.copyTrait = Boolean.parseBoolean(params[7]);
            if (params.length >= 9) m.protectMaster = Boolean.parseBoolean(params[8]);
            if (params.length >= 10) m.discardOnUnlink = Boolean.parseBoolean(params[9]);
            return m;
        }
    }

    /** Curios 槽位物品：enchants 缺省为消失诅咒，chance/level 缺省 "1"，weight 缺省 "100" */
    public static final class SlotItem {
        public String item = "";
        /**
         * Defaults to a comma-separated pair. Values read from a file keep the file's slash
         * separators, and toFileText turns commas into slashes on writing.
         */
        public String enchants = "minecraft:vanishing_curse,l2hostility:vanish";
        public String chance = "1";
        public String level = "1";
        public String weight = "100";

        /**
         * Only the item id decides emptiness, so enchants or a chance set on an item-less entry
         * are dropped when the file is written.
         */
        public boolean isEmpty() { return item.isBlank(); }
    }

    // ===== 各层 =====
    public final List<String> entities = new ArrayList<>();      // 第0层 entity.N
    /**
     * mods and the three curios slot strings are copied raw from and to the file, without any
     * parsing here.
     */
    public String mods = "";                                     // 第1层
    public String curiosSlots = "";                              // curios.slots
    public String curiosSlotsAdd = "";                           // curios.slots.add
    public String curiosSlotsRemove = "";                        // curios.slots.remove
    /**
     * Insertion order is fixed by the constructor; reading a known key replaces its value in
     * place, and unknown default.* keys are appended after the seeded ones.
     */
    public final LinkedHashMap<String, String> defaults = new LinkedHashMap<>();          // 第2层 default.*
    /**
     * Keyed by namespace:path, built from keys of the form entity.<namespace>.<path>.<field>.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, String>> overrides = new LinkedHashMap<>(); // 第2层每实体
    /**
     * Entity id to namespaced trait id to its setting; several traits lines for one entity merge
     * here.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, TraitSetting>> traits = new LinkedHashMap<>();
    /**
     * Entity id to its minion list; a later master line for the same entity replaces the whole
     * list.
     */
    public final LinkedHashMap<String, List<MinionCfg>> masters = new LinkedHashMap<>();
    /**
     * Entity id to slot name to the ordered item list for that slot.
     */
    public final LinkedHashMap<String, LinkedHashMap<String, List<SlotItem>>> curios = new LinkedHashMap<>();

    /**
     * Kept as strings and written as master.spawnInterval and master.maxTotalCount.
     */
    public String masterInterval = "40";      // 第4层全局
    public String masterMax = "100";
    public String levelWhitelist = "";        // 恶意等级白名单
    public String levelBlacklist = "";        // 恶意等级黑名单

    /**
     * Seeding the nine defaults means a missing file or missing keys still produce a complete
     * default block on writing.
     */
    public HostilityConfigText() {
        defaults.put("base", "30");
        defaults.put("min", "200");
        defaults.put("scale", "0");
        defaults.put("variation", "0");
        defaults.put("healthScale", "1");
        defaults.put("attackScale", "1");
        defaults.put("apply_chance", "1");
        defaults.put("trait_chance", "1");
        defaults.put("suppression", "0");
    }

    // ===== 读取 =====
    public static HostilityConfigText read(Path file) {
        HostilityConfigText doc = new HostilityConfigText();
        // A missing file gives a model of defaults, not an error; read failures surface as
        // UncheckedIOException.
        if (!Files.exists(file)) return doc;
        Properties props = new Properties();
        // Reading through a UTF-8 reader lets the file carry non-ASCII text directly, while
        // Properties still applies its usual escape and comment handling.
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return parse(props);
    }

    /**
     * Works in two passes. The first classifies keys and buffers numbered lines in TreeMaps by
     * integer index. The enumeration order of Properties is unspecified, and a numeric sort places
     * traits.10 after traits.2.
     */
    public static HostilityConfigText parse(Properties props) {
        HostilityConfigText doc = new HostilityConfigText();

        TreeMap<Integer, String> layer0 = new TreeMap<>();
        TreeMap<Integer, String> traitLines = new TreeMap<>();
        TreeMap<Integer, String> masterLines = new TreeMap<>();
        TreeMap<Integer, String> curioLines = new TreeMap<>();

        for (String rawKey : props.stringPropertyNames()) {
            String k = rawKey.trim();
            String v = props.getProperty(rawKey).trim();
            if (k.equals("mods")) {
                doc.mods = v;
            } else if (k.equals("curios.slots")) {
                doc.curiosSlots = v;
            } else if (k.equals("curios.slots.add")) {
                doc.curiosSlotsAdd = v;
            } else if (k.equals("curios.slots.remove")) {
                doc.curiosSlotsRemove = v;
            } else if (k.startsWith("curios.")) {
                // Only all-digit suffixes count as curios lines, and any other curios.* key is
                // ignored. The exact slot keys are matched earlier, so they never reach this
                // branch.
                String idx = k.substring("curios.".length());
                if (idx.matches("\\d+")) curioLines.put(Integer.parseInt(idx), v);
            } else if (k.startsWith("default.")) {
                String field = k.substring("default.".length());
                // default.blacklist is skipped, so it is not kept in the model and does not appear
                // in the written file.
                if (!field.equals("blacklist")) doc.defaults.put(field, v);
            } else if (k.startsWith("entity.")) {
                String rest = k.substring("entity.".length());
                if (rest.matches("\\d+")) {
                    layer0.put(Integer.parseInt(rest), v);
                } else {
                    // The limit of 3 keeps any further dots in the field name:
                    // entity.minecraft.zombie.base becomes overrides[minecraft:zombie][base]. Keys
                    // with fewer than three segments are dropped.
                    String[] parts = rest.split("\\.", 3);
                    if (parts.length == 3) {
                        doc.overrides.computeIfAbsent(parts[0] + ":" + parts[1], x -> new LinkedHashMap<>())
                                .put(parts[2], v);
                    }
                }
            } else if (k.startsWith("traits.")) {
                String idx = k.substring("traits.".length());
                if (idx.matches("\\d+")) traitLines.put(Integer.parseInt(idx), v);
            } else if (k.startsWith("master.")) {
                String rest = k.substring("master.".length());
                if (rest.matches("\\d+")) {
                    masterLines.put(Integer.parseInt(rest), v);
                } else if (rest.equals("spawnInterval")) {
                    doc.masterInterval = v;
                } else if (rest.equals("maxTotalCount")) {
                    doc.masterMax = v;
                }
            } else if (k.equals("level.whitelist")) {
                doc.levelWhitelist = v;
            } else if (k.equals("level.blacklist")) {
                doc.levelBlacklist = v;
            }
        }

        // The entity list must be complete before trait and master lines run, because their
        // wildcard targets copy it. Blank ids are skipped, and duplicates are kept.
        for (String id : layer0.values()) if (!id.isBlank()) doc.entities.add(id.trim());

        // Lines apply in index order, so a later line wins for the same entity and trait, master
        // list, or curios slot.
        for (String line : traitLines.values()) applyTraitLine(doc, line);
        for (String line : masterLines.values()) applyMasterLine(doc, line);
        for (String line : curioLines.values()) applyCurioLine(doc, line);
        return doc;
    }

    /**
     * A line without a pipe has no filter and applies to every layer-0 entity. Example:
     * minecraft:zombie|tank:2/0/1;cap targets the zombie and stores l2hostility:tank with free 2,
     * min 0, black and cap.
     */
    private static void applyTraitLine(HostilityConfigText doc, String line) {
        if (line.isBlank()) return;
        String[] halves = line.split("\\|", 2);
        String filter = halves.length == 2 ? halves[0].trim() : "*";
        String body = halves.length == 2 ? halves[1] : halves[0];
        for (String target : resolveTargets(filter, doc.entities)) {
            // computeIfAbsent merges the traits of several lines aimed at one entity into a single
            // map.
            LinkedHashMap<String, TraitSetting> map = doc.traits.computeIfAbsent(target, k -> new LinkedHashMap<>());
            for (String raw : body.split(",")) {
                String item = raw.trim();
                if (item.isEmpty()) continue;
                // A fresh setting is built for each target, so editing one entity's trait later
                // does not change another's.
                TraitSetting setting = new TraitSetting();
                // 剥 ;flag（cap / cond=Lv/chance[/traitId]），剩余为 trait:free[/min][/1]
                String[] flags = item.split(";");
                item = flags[0].trim();
                String traitId = item;
                for (int i = 1; i < flags.length; i++) {
                    String flag = flags[i].trim();
                    if (flag.equals("cap")) {
                        setting.cap = true;
                    } else if (flag.startsWith("cond=")) {
                        // The limit of 3 keeps any further slashes inside the trait id; missing
                        // parts are left blank.
                        String[] c = flag.substring("cond=".length()).split("/", 3);
                        setting.condLv = c.length > 0 ? c[0].trim() : "";
                        setting.condChance = c.length > 1 ? c[1].trim() : "";
                        setting.condId = c.length > 2 ? c[2].trim() : "";
                    }
                }
                // The tail only counts as numbers when it matches the free/min pattern. Otherwise,
                // as in l2hostility:tank, the whole item is the id and free and min stay blank.
                int lastColon = item.lastIndexOf(':');
                if (lastColon > 0) {
                    String tail = item.substring(lastColon + 1);
                    if (tail.matches("\\d*/\\d*(/[01])?")) {
                        // The length checks cover split dropping trailing empty parts: tank:3/
                        // gives free 3 and a blank min, and tank:/ leaves both blank.
                        String[] parts = tail.split("/");
                        setting.free = parts.length > 0 ? parts[0] : "";
                        setting.min = parts.length > 1 ? parts[1] : "";
                        setting.black = parts.length > 2 && "1".equals(parts[2]);
                        traitId = item.substring(0, lastColon);
                    }
                }
                // Ids without a namespace are placed in the l2hostility namespace.
                if (!traitId.contains(":")) traitId = "l2hostility:" + traitId;
                map.put(traitId, setting);
            }
        }
    }

    private static void applyMasterLine(HostilityConfigText doc, String line) {
        if (line.isBlank()) return;
        String[] halves = line.split("\\|", 2);
        // Unlike trait lines, a master line needs an explicit target before the pipe; lines
        // without one are ignored.
        if (halves.length != 2) return;
        List<MinionCfg> minions = new ArrayList<>();
        for (String raw : halves[1].split(",")) {
            String item = raw.trim();
            if (!item.isEmpty()) minions.add(MinionCfg.parse(item));
        }
        // A line with no usable minions is skipped, so it never wipes an earlier list for the same
        // entities.
        if (minions.isEmpty()) return;
        for (String target : resolveTargets(halves[0].trim(), doc.entities)) {
            // Each target gets its own copy of the list.
            doc.masters.put(target, new ArrayList<>(minions));
        }
    }

    private static void applyCurioLine(HostilityConfigText doc, String line) {
        if (line.isBlank()) return;
        String[] parts = line.split("\\|", 3);
        // The limit of 3 keeps any further pipes inside the item part. The entity is used as
        // written, with no wildcard expansion through resolveTargets.
        if (parts.length < 3) return;
        String entity = parts[0].trim();
        String slot = parts[1].trim();
        if (entity.isEmpty() || slot.isEmpty()) return;
        List<SlotItem> items = new ArrayList<>();
        for (String raw : parts[2].split(",")) {
            String text = raw.trim();
            if (text.isEmpty()) {
                // Blank entries keep their position as empty items, which toFileText later omits.
                items.add(new SlotItem());
                continue;
            }
            SlotItem si = new SlotItem();
            // A blank segment keeps the field's default, so minecraft:totem_of_undying@@0.5 keeps
            // the default enchant pair and sets only the chance to 0.5.
            String[] seg = text.split("@", 5);
            si.item = seg[0].trim();
            if (seg.length > 1 && !seg[1].isBlank()) si.enchants = seg[1].trim();
            if (seg.length > 2 && !seg[2].isBlank()) si.chance = seg[2].trim();
            if (seg.length > 3 && !seg[3].isBlank()) si.level = seg[3].trim();
            if (seg.length > 4 && !seg[4].isBlank()) si.weight = seg[4].trim();
            items.add(si);
        }
        // A later line for the same entity and slot replaces that slot's list.
        doc.curios.computeIfAbsent(entity, k -> new LinkedHashMap<>()).put(slot, items);
    }

    /** targets filter → 精确实体 id 列表。filter 为 '*'/'all'/"" → 全体层0；否则按 '&' 切分合并。 */
    private static List<String> resolveTargets(String filter, List<String> entities) {
        String f = filter.trim();
        List<String> out = new ArrayList<>();
        // Returns a new list rather than the entities list itself, so callers may keep it.
        if (f.isEmpty() || f.equals("*") || f.equals("all")) {
            out.addAll(entities);
            return out;
        }
        // The LinkedHashSet removes duplicates in first-seen order. For example,
        // minecraft:zombie&*&minecraft:zombie gives the zombie first, then the other layer-0
        // entities.
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String part : f.split("&")) {
            String id = part.trim();
            if (id.isEmpty()) continue;
            if (id.equals("*")) set.addAll(entities);
            else set.add(id);
        }
        out.addAll(set);
        return out;
    }

    // ===== 写回 =====
    public String toFileText() {
        // Rebuilds the whole file from the model. Comments and unknown keys from the old file are
        // not kept, and each numbered section is renumbered from 1 without gaps.
        StringBuilder sb = new StringBuilder();
        sb.append("# ==============================================================\n");
        sb.append("# 莱特兰恶意等级 / Curios 实体栏位 / 生效名单 覆盖配置\n");
        sb.append("# L2Hostility level & Curios slot overrides\n");
        sb.append("# 由游戏内可视化界面生成 / Generated by the in-game editor\n");
        sb.append("# ==============================================================\n\n");

        sb.append("# ===== 第 0 层：实体清单 / Layer 0: entity list =====\n");
        int i = 1;
        for (String id : entities) {
            if (id.isBlank()) continue;
            sb.append("entity.").append(i++).append('=').append(id.trim()).append('\n');
        }
        sb.append('\n');

        sb.append("# ===== 第 1 层：按模组批量导入 / Layer 1: import whole mods =====\n");
        // Raw strings are appended verbatim, without properties escaping.
        sb.append("mods=").append(mods).append("\n\n");

        sb.append("# ===== Curios 栏位 / slots（留空自动读取全部）=====\n");
        sb.append("curios.slots=").append(curiosSlots).append('\n');
        sb.append("curios.slots.add=").append(curiosSlotsAdd).append('\n');
        sb.append("curios.slots.remove=").append(curiosSlotsRemove).append("\n\n");

        sb.append("# ===== 第 2 层：默认难度 / Layer 2: default difficulty =====\n");
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            sb.append("default.").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        sb.append('\n');
        if (!overrides.isEmpty()) {
            sb.append("# 单实体覆盖 / per-entity override\n");
            for (Map.Entry<String, LinkedHashMap<String, String>> entry : overrides.entrySet()) {
                String id = entry.getKey();
                int colon = id.indexOf(':');
                // Ids without a colon, or starting with one, are skipped. The id is split at the
                // first colon, so minecraft:zombie gives the prefix entity.minecraft.zombie.
                if (colon <= 0) continue;
                String keyPrefix = "entity." + id.substring(0, colon) + "." + id.substring(colon + 1) + ".";
                for (Map.Entry<String, String> f : entry.getValue().entrySet()) {
                    sb.append(keyPrefix).append(f.getKey()).append('=').append(f.getValue()).append('\n');
                }
            }
            sb.append('\n');
        }

        sb.append("# ===== 第 3 层：特质 / Layer 3: traits =====\n");
        sb.append("# 格式 entity|trait:free/min[/1]，/1 表示禁止该词条\n");
        i = 1;
        // Writes one traits line per entity. An entity whose settings are all empty writes nothing
        // and uses no number.
        for (Map.Entry<String, LinkedHashMap<String, TraitSetting>> entry : traits.entrySet()) {
            StringBuilder line = new StringBuilder();
            for (Map.Entry<String, TraitSetting> t : entry.getValue().entrySet()) {
                if (t.getValue().isEmpty()) continue;
                if (line.length() > 0) line.append(',');
                line.append(t.getValue().spec(t.getKey()));
            }
            if (line.length() == 0) continue;
            sb.append("traits.").append(i++).append('=').append(entry.getKey()).append('|').append(line).append('\n');
        }
        sb.append('\n');

        sb.append("# ===== 第 4 层：领主随从 / Layer 4: master =====\n");
        sb.append("# 格式 entity|type:cooldown/maxCount/spawnRange/linkDistance/minLevel/maxHealth%/copyLevel/copyTrait/protectMaster/discardOnUnlink\n");
        sb.append("master.spawnInterval=").append(masterInterval).append('\n');
        sb.append("master.maxTotalCount=").append(masterMax).append('\n');
        i = 1;
        for (Map.Entry<String, List<MinionCfg>> entry : masters.entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            StringBuilder line = new StringBuilder();
            for (MinionCfg m : entry.getValue()) {
                // Minions with a blank type are dropped, and an entity left with none writes no
                // master line.
                if (m.type.isBlank()) continue;
                if (line.length() > 0) line.append(',');
                line.append(m.spec());
            }
            if (line.length() == 0) continue;
            sb.append("master.").append(i++).append('=').append(entry.getKey()).append('|').append(line).append('\n');
        }
        sb.append('\n');

        sb.append("# ===== 第 5 层：饰品 / Layer 5: curios items =====\n");
        sb.append("# slot 可填 curios/<栏位> 或装备栏 equipment/mainhand|offhand|head|chest|legs|feet\n");
        sb.append("# 格式 entity|slot|item@附魔1/附魔2[@chance[@level[@weight]]],...\n");
        sb.append("# chance / level / weight 省略时默认为 1 / 1 / 100\n");
        i = 1;
        // Writes one curios line per entity and slot pair, numbered across all entities.
        for (Map.Entry<String, LinkedHashMap<String, List<SlotItem>>> entry : curios.entrySet()) {
            for (Map.Entry<String, List<SlotItem>> slotEntry : entry.getValue().entrySet()) {
                StringBuilder line = new StringBuilder();
                for (SlotItem si : slotEntry.getValue()) {
                    if (si.isEmpty()) continue;
                    if (line.length() > 0) line.append(',');
                    line.append(si.item.trim());
                    // 附魔为空但有后续字段时，仍以 '@' 保留其位置
                    String ench = si.enchants.isBlank() ? "" : si.enchants.trim().replace(',', '/');
                    boolean chanceDefault = si.chance.isBlank() || "1".equals(si.chance.trim());
                    boolean levelDefault = si.level.isBlank() || "1".equals(si.level.trim());
                    boolean weightDefault = si.weight.isBlank() || "100".equals(si.weight.trim());
                    // Trailing fields at their defaults are left out, but any later non-default
                    // field forces placeholders for the earlier ones. Example: apple with blank
                    // enchants and level 3 writes minecraft:apple@@1@3.
                    boolean anyExtra = !chanceDefault || !levelDefault || !weightDefault;
                    if (!ench.isEmpty() || anyExtra) line.append('@').append(ench);
                    if (anyExtra) line.append('@').append(chanceDefault ? "1" : si.chance.trim());
                    if (!levelDefault || !weightDefault) line.append('@').append(levelDefault ? "1" : si.level.trim());
                    if (!weightDefault) line.append('@').append(si.weight.trim());
                }
                if (line.length() == 0) continue;
                sb.append("curios.").append(i++).append('=').append(entry.getKey()).append('|')
                        .append(slotEntry.getKey()).append('|').append(line).append('\n');
            }
        }
        sb.append('\n');

        sb.append("# ===== 恶意等级生效名单 / level whitelist & blacklist =====\n");
        sb.append("# 数据包标签默认与莱特兰内置名单合并（叠加，不覆盖）\n");
        // Both lists are written raw, and always, even when empty.
        sb.append("level.whitelist=").append(levelWhitelist).append('\n');
        sb.append("level.blacklist=").append(levelBlacklist).append('\n');
        return sb.toString();
    }
}
