/*
 * Moves one integer step from client to server: encode writes it as a VarInt, decode reads it
 * back, and handle applies it to the held charm.
 */
package com.quavenex.network;

import com.quavenex.util.CharmInteractions;
import com.quavenex.util.CharmStorage;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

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
        this.delta = buf.readVarInt();
    }

    public static ScrollSelectPacket decode(FriendlyByteBuf buf) {
        return new ScrollSelectPacket(buf);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(this.delta);
    }

    public static void handle(ScrollSelectPacket msg, IPayloadContext context) {
        // enqueueWork runs the change on the main server thread rather than the network thread
        // that received the packet.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            ItemStack held = CharmInteractions.getHeldCharm(player);
            // With no held charm, or a charm with no entries, there is nothing to select, so the
            // packet is ignored.
            if (held.isEmpty() || CharmStorage.getEntryCount(held) == 0) return;

            CharmStorage.cycleSelect(held, msg.delta);
        });
    }
}
