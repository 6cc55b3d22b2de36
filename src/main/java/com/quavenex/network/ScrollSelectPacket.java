package com.quavenex.network;

import com.quavenex.util.CharmInteractions;
import com.quavenex.util.CharmStorage;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client->server packet for scrolling the selected entry of the held charm.
 *
 * Carries a signed delta (+1 = next, -1 = prev) which the server applies through
 * {@code CharmStorage.cycleSelect(held, delta)}.
 */
public class ScrollSelectPacket {
    private final int delta;

    public ScrollSelectPacket(int delta) {
        this.delta = delta;
    }

    public ScrollSelectPacket(FriendlyByteBuf buf) {
        this.delta = buf.m_130242_();
    }

    public static ScrollSelectPacket decode(FriendlyByteBuf buf) {
        return new ScrollSelectPacket(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.delta);
    }

    /**
     * Work is enqueued because packet handlers run off the main server thread, and the player's
     * held item may only be changed there.
     */
    public static void handle(ScrollSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ItemStack held = CharmInteractions.getHeldCharm(player);
            // Skips the cycle when no charm is held or it holds no entries, so cycleSelect never
            // runs against an empty list.
            if (held.m_41619_() || CharmStorage.getEntryCount(held) == 0) return;

            // The delta arrives from the client unchecked, so its value reaches cycleSelect as
            // sent.
            CharmStorage.cycleSelect(held, msg.delta);
        });
        // Marked handled right away, before the queued work runs, so the packet is not treated as
        // unhandled.
        context.setPacketHandled(true);
    }
}
