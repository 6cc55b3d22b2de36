// Stand-in for Minecraft's MultiPlayerGameMode: the client's item use, predicted locally and then run for the server player.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Right-click with the item in hand: NeoForge's RightClickItem on the client (cancelled: its result, no use);
     * otherwise the item's use on the client level, its result stack put in the hand. Either way the use packet goes
     * to the server, whose game mode repeats it for the server player.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result;
        InteractionResult cancelResult = CommonHooks.onItemRightClick(player, hand);
        if (cancelResult != null) {
            result = cancelResult;
        } else {
            ItemStack stack = player.getItemInHand(hand);
            InteractionResultHolder<ItemStack> used = stack.getItem().use(minecraft.level, player, hand);
            if (used.getObject() != stack) player.setItemInHand(hand, used.getObject());
            result = used.getResult();
        }
        ServerPlayer serverPlayer = serverSide(player);
        if (serverPlayer != null) {
            serverPlayer.gameMode.useItem(serverPlayer, serverPlayer.serverLevel(), serverPlayer.getItemInHand(hand), hand);
        }
        return result;
    }

    /**
     * Stand-in for useItemOn(LocalPlayer, InteractionHand, BlockHitResult) without blocks: NeoForge's RightClickBlock
     * on the client, then the use-on packet makes the server post it for the server player. The client event's
     * cancellation result when it was cancelled; otherwise no block reacts, so the result is PASS (the game then goes
     * on to useItem).
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand) {
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand));
        ServerPlayer serverPlayer = serverSide(player);
        if (serverPlayer != null) NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(serverPlayer, hand));
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }

    /**
     * The integrated server's player for this client player, with the sneak state that the client's tick sends
     * (ServerboundPlayerCommandPacket) applied before the use packet arrives.
     */
    @Nullable
    private static ServerPlayer serverSide(Player player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer serverPlayer = server == null ? null : server.getPlayerList().getPlayer(player.getUUID());
        if (serverPlayer != null) serverPlayer.setShiftKeyDown(player.isShiftKeyDown());
        return serverPlayer;
    }
}
