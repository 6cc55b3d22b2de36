// Stand-in for Curios' slot and entity managers: the slot types the data packs of Curios and its add-ons define.
package top.theillusivec4.curios.common.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.common.slottype.SlotType;

public final class CuriosSlotManager {
    /** Slot types in Curios' order (by identifier); rings come in pairs. */
    private static final Map<String, ISlotType> SLOTS = new LinkedHashMap<>();
    /** The few slots every mob gets (players get every slot). */
    private static final List<String> MOB_SLOTS = List.of("charm", "hands", "necklace", "ring");

    static {
        for (String id : List.of("back", "belt", "body", "bracelet", "charm", "curio", "hands", "head", "necklace", "ring")) {
            SLOTS.put(id, new SlotType(id, id.equals("ring") ? 2 : 1));
        }
    }

    private CuriosSlotManager() {}

    public static Map<String, ISlotType> getSlots() {
        return Collections.unmodifiableMap(SLOTS);
    }

    /** Players: every slot type; other living kinds (any category but MISC): a few; the rest: none. */
    public static Map<String, ISlotType> getEntitySlots(EntityType<?> type) {
        if (type == EntityType.PLAYER) return getSlots();
        if (type == null || type.getCategory() == MobCategory.MISC) return Map.of();
        Map<String, ISlotType> ans = new LinkedHashMap<>();
        for (String id : MOB_SLOTS) ans.put(id, SLOTS.get(id));
        return Collections.unmodifiableMap(ans);
    }
}
