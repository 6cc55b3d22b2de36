// Stand-in for Curios' CuriosApi: slot types, per-entity curio inventories and the curio view of a stack.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventoryCapability;
import top.theillusivec4.curios.common.capability.ItemizedCurioCapability;
import top.theillusivec4.curios.common.data.CuriosSlotManager;

public final class CuriosApi {
    public static final String MODID = "curios";

    private CuriosApi() {}

    /** Every slot type Curios knows. */
    public static Map<String, ISlotType> getSlots() {
        return CuriosSlotManager.getSlots();
    }

    /** The slot types an entity of this type has (empty when it has none). */
    public static Map<String, ISlotType> getEntitySlots(EntityType<?> type) {
        return CuriosSlotManager.getEntitySlots(type);
    }

    /** The curio view of a stack: present when its item implements ICurioItem. */
    public static Optional<ICurio> getCurio(ItemStack stack) {
        if (stack.getItem() instanceof ICurioItem item) return Optional.of(new ItemizedCurioCapability(item, stack));
        return Optional.empty();
    }

    /** The entity's curio inventory: present when its type has curio slots. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity livingEntity) {
        return Optional.ofNullable(livingEntity == null ? null : CurioInventoryCapability.get(livingEntity));
    }
}
