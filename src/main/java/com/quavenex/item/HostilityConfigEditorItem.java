package com.quavenex.item;

import com.quavenex.client.ClientEditorHook;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the hostility config editor when used. The editor is client-only, so it is only reached
 * from the client side of the use; a dedicated server never loads the client class.
 */
public class HostilityConfigEditorItem extends Item {

    public HostilityConfigEditorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            ClientEditorHook.openEditor();
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
