// Stand-in for L2Hostility's CurioItem: a single-stack item worn in a Curios slot.
package dev.xkmc.l2hostility.content.item.curio.core;

import net.minecraft.world.item.Item;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class CurioItem extends Item implements ICurioItem {
    public CurioItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
