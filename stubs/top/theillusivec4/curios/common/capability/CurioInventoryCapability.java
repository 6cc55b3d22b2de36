// Stand-in for Curios' CurioInventoryCapability: the curio inventory of a living entity, one per entity object.
package top.theillusivec4.curios.common.capability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.data.CuriosSlotManager;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CurioInventoryCapability implements ICuriosItemHandler {
    /**
     * Inventories live only in this in-memory map, one per entity object, so they are not saved
     * with the entity, unlike Curios, which keeps them as entity data.
     */
    private static final Map<LivingEntity, CurioInventoryCapability> INVENTORIES = new WeakHashMap<>();

    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    private CurioInventoryCapability(LivingEntity livingEntity, Map<String, ISlotType> slots) {
        for (ISlotType type : slots.values()) {
            curios.put(type.getIdentifier(), new CurioStacksHandler(livingEntity, type.getIdentifier(), type.getSize()));
        }
    }

    /** The entity's inventory, or null when its type has no curio slots. */
    public static synchronized CurioInventoryCapability get(LivingEntity entity) {
        CurioInventoryCapability inv = INVENTORIES.get(entity);
        if (inv == null) {
            Map<String, ISlotType> slots = CuriosSlotManager.getEntitySlots(entity.getType());
            if (slots.isEmpty()) return null;
            inv = new CurioInventoryCapability(entity, slots);
            INVENTORIES.put(entity, inv);
        }
        return inv;
    }

    /** The slot types of this entity with their stacks, in slot order. */
    public Map<String, CurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> result = new ArrayList<>();
        for (CurioStacksHandler handler : curios.values()) {
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (!stack.isEmpty() && filter.test(stack)) result.add(new SlotResult(handler.slotContext(i), stack));
            }
        }
        return result;
    }

    @Override
    public IItemHandlerModifiable getEquippedCurios() {
        List<CurioStacksHandler> handlers = new ArrayList<>(curios.values());
        return new IItemHandlerModifiable() {
            @Override
            public int getSlots() {
                int n = 0;
                for (CurioStacksHandler h : handlers) n += h.getSlots();
                return n;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                for (CurioStacksHandler h : handlers) {
                    if (slot < h.getSlots()) return h.getStackInSlot(slot);
                    slot -= h.getSlots();
                }
                // A slot past the total throws here, whereas Curios' combined wrapper gives an
                // empty stack; a negative slot goes straight to the first handler.
                throw new IndexOutOfBoundsException("Slot " + slot + " not in valid range");
            }

            @Override
            public void setStackInSlot(int slot, ItemStack stack) {
                for (CurioStacksHandler h : handlers) {
                    if (slot < h.getSlots()) {
                        h.setStackInSlot(slot, stack);
                        return;
                    }
                    slot -= h.getSlots();
                }
                throw new IndexOutOfBoundsException("Slot " + slot + " not in valid range");
            }
        };
    }
}
