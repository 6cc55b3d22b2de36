// Stand-in for Minecraft's LocalPlayer: the client's player, sneaking while the sneak key (left Shift) is held.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, gameProfile);
    }

    /** As in the game, the movement input decides: the default sneak key is left Shift (340). */
    @Override
    public boolean isShiftKeyDown() {
        return Minecraft.getInstance().getWindow().isKeyDown(340);
    }
}
