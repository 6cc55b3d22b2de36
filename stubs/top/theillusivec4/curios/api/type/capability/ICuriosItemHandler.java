// Stand-in for Curios' ICuriosItemHandler: the curio inventory of one living entity.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    /** Every non-empty curio stack matching the filter, with its slot. */
    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** All curio slots of the entity flattened into one handler, slot type after slot type. */
    IItemHandlerModifiable getEquippedCurios();
}
