// Stand-in for L2Hostility's CurioCompat: Curios look-ups L2Hostility makes.
package dev.xkmc.l2hostility.compat.curios;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.CuriosApi;

public class CurioCompat {
    public static boolean hasItemInCurio(LivingEntity entity, Item item) {
        return CuriosApi.getCuriosInventory(entity)
            .map(handler -> !handler.findCurios(stack -> stack.is(item)).isEmpty())
            .orElse(false);
    }
}
