// Stand-in for Curse of Pandora's AttributeItem: a charm curio giving fixed attribute modifiers while worn.
package dev.xkmc.curseofpandora.content.pandora;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.util.function.DoubleSupplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class AttributeItem extends Item implements ICurioItem {
    public static AttributeEntry add(Holder<Attribute> attr, String name, DoubleSupplier val) {
        return new AttributeEntry(attr, name, val, AttributeModifier.Operation.ADD_VALUE);
    }

    public static AttributeEntry multBase(Holder<Attribute> attr, String name, DoubleSupplier val) {
        return new AttributeEntry(attr, name, val, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    private final AttributeEntry[] entries;

    public AttributeItem(Properties properties, AttributeEntry... entries) {
        super(properties);
        this.entries = entries;
    }

    @Override
    public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(SlotContext slotContext, ResourceLocation uuid, ItemStack stack) {
        return getAttributeModifiers(uuid);
    }

    private Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(ResourceLocation uuid) {
        Multimap<Holder<Attribute>, AttributeModifier> ans = LinkedHashMultimap.create();
        for (AttributeEntry e : entries) {
            e.modify(uuid, ans);
        }
        return ans;
    }

    public record AttributeEntry(Holder<Attribute> attr, String name, DoubleSupplier val, AttributeModifier.Operation op) {
        public void modify(ResourceLocation uuid, Multimap<Holder<Attribute>, AttributeModifier> ans) {
            ans.put(attr, new AttributeModifier(uuid.withSuffix("_" + name), val.getAsDouble(), op));
        }
    }
}
