// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or, when focused, by Enter or Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    /** A flat stand-in of the button sprite: light border when hovered or focused, dark when inactive. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        guiGraphics.fill(x, y, x + width, y + height, active && isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF6F6F6F : 0xFF2C2C2C);
        Font font = Minecraft.getInstance().font;
        int color = active ? 0xFFFFFF : 0xA0A0A0;
        int textY = y + (height - 8) / 2;
        if (font.width(getMessage()) <= width - 4) {
            guiGraphics.drawCenteredString(font, getMessage(), x + width / 2, textY, color);
        } else {
            // Too long a label is cut to the start that fits here, unlike the game, which scrolls
            // it sideways over time.
            String clipped = font.plainSubstrByWidth(getMessage().getString(), width - 4);
            guiGraphics.drawString(font, clipped, x + 2, textY, color);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // No click sound is played before the press, unlike the game.
            onPress();
            return true;
        }
        return false;
    }
}
