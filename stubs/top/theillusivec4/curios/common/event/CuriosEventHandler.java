// Stand-in for Curios' game event handler: equip from use (right-click a curio that allows it).
package top.theillusivec4.curios.common.event;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.common.capability.CurioInventoryCapability;
import top.theillusivec4.curios.common.inventory.CurioStacksHandler;

public class CuriosEventHandler {
    /**
     * Server side: a held curio whose canEquipFromUse answers true goes into the first free slot of the
     * player's curio inventory that the item fits, the hand is emptied and the use is cancelled.
     */
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        ItemStack stack = event.getItemStack();
        Optional<ICurio> curio = CuriosApi.getCurio(stack);
        if (stack.isEmpty() || curio.isEmpty()) return;
        CurioInventoryCapability inv = CurioInventoryCapability.get(player);
        if (inv == null) return;
        for (CurioStacksHandler handler : inv.getCurios().values()) {
            for (int i = 0; i < handler.getSlots(); i++) {
                if (!handler.getStackInSlot(i).isEmpty() || !fits(stack, handler.getIdentifier())) continue;
                if (!curio.get().canEquipFromUse(handler.slotContext(i))) continue;
                handler.setStackInSlot(i, stack.copy());
                player.setItemInHand(event.getHand(), ItemStack.EMPTY);
                event.setCanceled(true);
                return;
            }
        }
    }

    /** Curios' default slot validator (curios:tag): the item is in the tag curios:<slot>, or in curios:curio, which fits every slot. */
    private static boolean fits(ItemStack stack, String slot) {
        return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, slot)))
            || stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(CuriosApi.MODID, "curio")));
    }
}
