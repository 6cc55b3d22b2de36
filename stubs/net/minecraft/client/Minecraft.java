// Stand-in for Minecraft's client: the window, the open screen, the client level and LocalPlayer, no render loop.
package net.minecraft.client;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    private final Window window;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler;
    public final Gui gui = new Gui();
    @Nullable public Screen screen;
    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;
    @Nullable public MultiPlayerGameMode gameMode;

    /** Stand-in constructor: a 1920x1080 window (GUI scale 4, so 480x270 GUI pixels); becomes the instance. */
    public Minecraft() {
        this.window = new Window(1920, 1080);
        this.mouseHandler = new MouseHandler(this);
        this.gameMode = new MultiPlayerGameMode(this);
        instance = this;
    }

    /** The client; the stand-in makes it on first use, as the game has made it before any mod code runs. */
    public static Minecraft getInstance() {
        if (instance == null) new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }

    /** Closes the open screen (removed()) and opens the new one, sized to the window's GUI size; null closes. */
    public void setScreen(@Nullable Screen guiScreen) {
        Screen old = this.screen;
        if (old != null && guiScreen != old) old.removed();
        this.screen = guiScreen;
        if (guiScreen != null) guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
