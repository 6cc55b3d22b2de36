// Stand-in for Blaze3D's Window: a size, the GUI scale and which keys are held, with no real window behind it.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    /** The handle that input callbacks are called with (GLFW's window pointer in the game). */
    private static final long HANDLE = 1L;
    private final int width;
    private final int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;
    private final Set<Integer> keysDown = new HashSet<>();

    /** Stand-in constructor: a window of the given size in pixels, at the GUI scale the game picks for it. */
    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        setGuiScale(calculateScale(0, false));
    }

    public long getWindow() { return HANDLE; }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    /** The largest scale (or the chosen one, when not 0) that leaves at least 320x240 GUI pixels. */
    public int calculateScale(int guiScale, boolean forceUnicode) {
        int scale = 1;
        while (scale != guiScale && scale < width && scale < height
                && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            scale++;
        }
        if (forceUnicode && scale % 2 != 0) scale++;
        return scale;
    }

    public void setGuiScale(double scaleFactor) {
        this.guiScale = scaleFactor;
        int w = (int) (width / scaleFactor);
        this.guiScaledWidth = width / scaleFactor > w ? w + 1 : w;
        int h = (int) (height / scaleFactor);
        this.guiScaledHeight = height / scaleFactor > h ? h + 1 : h;
    }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return guiScaledWidth; }

    public int getGuiScaledHeight() { return guiScaledHeight; }

    /** Stand-in for the keyboard: holds a key down (GLFW key code, e.g. 340 left Shift). */
    public void pressKey(int key) { keysDown.add(key); }

    /** Stand-in for the keyboard: lets a held key go. */
    public void releaseKey(int key) { keysDown.remove(key); }

    /** Stand-in for GLFW's key query: whether the key is held. */
    public boolean isKeyDown(int key) { return keysDown.contains(key); }
}
