/*
 * Carries a block of config text from client to server. On the server it applies that text through
 * HostilityOverrides, but only when the sender is the host of a singleplayer or LAN world. The
 * codec writes and reads the string with the same length cap. The handler queues its work onto the
 * server thread, checks the sender, then replies with a chat message.
 */
package com.quavenex.network;

import com.quavenex.hostility.HostilityOverrides;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server payload that applies a textual hostility config.
 * Only the singleplayer or LAN host may apply it.
 */
public record ApplyHostilityConfigPayload(String text) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ApplyHostilityConfigPayload> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("icy_l2hostility_small_extra", "apply_hostility_config"));

    /**
     * Both directions cap the string at 1024 * 256 = 262144 characters, and a longer string makes
     * encoding or decoding fail instead of being cut short.
     */
    public static final StreamCodec<FriendlyByteBuf, ApplyHostilityConfigPayload> STREAM_CODEC =
        StreamCodec.of(
            (buf, payload) -> buf.writeUtf(payload.text, 1024 * 256),
            buf -> new ApplyHostilityConfigPayload(buf.readUtf(1024 * 256))
        );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ApplyHostilityConfigPayload payload, IPayloadContext ctx) {
        // Ensure server thread.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // A sender that is not a ServerPlayer gets no reply, and nothing is applied.
            if (!(player instanceof ServerPlayer sp))
                return;
            MinecraftServer server = sp.server;

            // Only the singleplayer or LAN host may apply the config.
            if (!server.isSingleplayerOwner(sp.getGameProfile())) {
                sp.sendSystemMessage(Component.literal("仅单人游戏或局域网主机可应用该配置").withStyle(ChatFormatting.RED));
                return;
            }

            // The green confirmation goes out only after applyTextAndReload returns, so if that
            // call throws, no confirmation is sent.
            HostilityOverrides.applyTextAndReload(server, payload.text);
            sp.sendSystemMessage(Component.literal("莱特兰恶意配置已生成并重载").withStyle(ChatFormatting.GREEN));
        });
    }
}
