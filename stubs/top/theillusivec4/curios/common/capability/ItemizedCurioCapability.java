// Stand-in for Curios' ItemizedCurioCapability: the ICurio of a stack whose item implements ICurioItem.
package top.theillusivec4.curios.common.capability;

import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * This stub passes only these calls to the item, while Curios' class also forwards the other
 * ICurio methods, such as curioTick.
 */
public class ItemizedCurioCapability implements ICurio {
    private final ICurioItem curioItem;
    private final ItemStack stack;

    public ItemizedCurioCapability(ICurioItem curioItem, ItemStack stack) {
        this.curioItem = curioItem;
        this.stack = stack;
    }

    @Override public ItemStack getStack() { return stack; }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext) {
        return curioItem.canEquipFromUse(slotContext, stack);
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id) {
        return curioItem.getAttributeModifiers(slotContext, id, stack);
    }
}
