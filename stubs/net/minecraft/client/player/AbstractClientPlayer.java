// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, game mode as the server reported it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, gameProfile);
    }

    /** The game reads this from the player info the server sent; the stand-in asks the integrated server directly. */
    @Override
    public boolean isCreative() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer onServer = server == null ? null : server.getPlayerList().getPlayer(getUUID());
        return onServer != null && onServer.isCreative();
    }
}
