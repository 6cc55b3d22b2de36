// Stand-in for Curios' ICurio: the curio behaviour of one item stack.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/**
 * Curios' ICurio also declares tick, equip and unequip hooks; this stub has none.
 */
public interface ICurio {
    ItemStack getStack();

    default boolean canEquipFromUse(SlotContext slotContext) {
        return false;
    }

    default Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation id) {
        return LinkedHashMultimap.create();
    }
}
