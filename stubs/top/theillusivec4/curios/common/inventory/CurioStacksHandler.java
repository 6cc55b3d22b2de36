// Stand-in for Curios' CurioStacksHandler: one slot type's stacks on an entity, applying worn curios' attribute modifiers.
package top.theillusivec4.curios.common.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

public class CurioStacksHandler implements IItemHandlerModifiable {
    private final LivingEntity wearer;
    private final String identifier;
    private final ItemStack[] stacks;
    /** Per slot: the modifiers (attribute, id) this slot's stack put on the wearer. */
    private final List<List<Map.Entry<Holder<Attribute>, ResourceLocation>>> applied = new ArrayList<>();

    public CurioStacksHandler(LivingEntity wearer, String identifier, int size) {
        this.wearer = wearer;
        this.identifier = identifier;
        this.stacks = new ItemStack[size];
        for (int i = 0; i < size; i++) {
            stacks[i] = ItemStack.EMPTY;
            applied.add(new ArrayList<>());
        }
    }

    public String getIdentifier() { return identifier; }

    @Override public int getSlots() { return stacks.length; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Modifiers change here as soon as the stack is set in this stub, while Curios applies
        // them when it detects the change during the wearer's tick.
        removeModifiers(slot);
        stacks[slot] = stack == null ? ItemStack.EMPTY : stack;
        applyModifiers(slot);
    }

    public SlotContext slotContext(int slot) {
        // This stub always reports the slot as visible and not cosmetic, while Curios takes
        // visibility from the handler's per-slot render toggle.
        return new SlotContext(identifier, wearer, slot, false, true);
    }

    private void removeModifiers(int slot) {
        for (Map.Entry<Holder<Attribute>, ResourceLocation> e : applied.get(slot)) {
            AttributeInstance ins = wearer.getAttribute(e.getKey());
            if (ins != null) ins.removeModifier(e.getValue());
        }
        applied.get(slot).clear();
    }

    private void applyModifiers(int slot) {
        ItemStack stack = stacks[slot];
        if (stack.isEmpty()) return;
        SlotContext ctx = slotContext(slot);
        // Curios' slot id: the slot identifier followed by the index, e.g. curios:ring1.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, identifier + slot);
        CuriosApi.getCurio(stack).ifPresent(curio -> {
            for (Map.Entry<Holder<Attribute>, AttributeModifier> e : curio.getAttributeModifiers(ctx, id).entries()) {
                AttributeInstance ins = wearer.getAttribute(e.getKey());
                if (ins == null) continue;
                ins.removeModifier(e.getValue().id());
                ins.addTransientModifier(e.getValue());
                applied.get(slot).add(Map.entry(e.getKey(), e.getValue().id()));
            }
        });
    }
}
