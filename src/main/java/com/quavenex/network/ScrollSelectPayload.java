/*
 * Carries a signed scroll step from client to server and applies it to the charm container the
 * player is holding. The delta travels as a VarInt, and the handler defers its work to the server
 * thread before passing the delta to CharmStorage.cycleSelect.
 */
package com.quavenex.network;

import com.quavenex.util.CharmInteractions;
import com.quavenex.util.CharmStorage;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端请求服务端按 delta 循环切换手持宝珠容器中的选中项。 */
public record ScrollSelectPayload(int delta) implements CustomPacketPayload {
	public static final Type<ScrollSelectPayload> TYPE =
		new Type<>(ResourceLocation.fromNamespaceAndPath(
			"icy_l2hostility_small_extra", "scroll_select"));

	public static final StreamCodec<FriendlyByteBuf, ScrollSelectPayload> STREAM_CODEC =
		StreamCodec.of(
			(buf, p) -> buf.writeVarInt(p.delta),
			buf -> new ScrollSelectPayload(buf.readVarInt()));

	@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

	public static void handle(ScrollSelectPayload p, IPayloadContext ctx) {
		// Runs the body on the main thread through enqueueWork, so the held stack is not touched
		// from the network thread.
		ctx.enqueueWork(() -> {
			if (ctx.player() instanceof ServerPlayer player) {
				ItemStack held = CharmInteractions.getHeldCharm(player);
				// Stops when nothing suitable is held or the container has no entries, so this
				// handler never calls cycleSelect on an empty container.
				if (held.isEmpty() || CharmStorage.getEntryCount(held) == 0) return;
				CharmStorage.cycleSelect(held, p.delta);
			}
		});
	}
}
