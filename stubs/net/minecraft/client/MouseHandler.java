// Stand-in for Minecraft's MouseHandler: the GLFW mouse callbacks, called by hand, routed as the game routes them.
package net.minecraft.client;

import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean isLeftPressed;
    private boolean isMiddlePressed;
    private boolean isRightPressed;
    private double xpos;
    private double ypos;
    private double accumulatedScrollX;
    private double accumulatedScrollY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The cursor moved to (x, y) in window pixels. */
    public void onMove(long windowPointer, double x, double y) {
        if (windowPointer != minecraft.getWindow().getWindow()) return;
        this.xpos = x;
        this.ypos = y;
    }

    /** A button (0 left, 1 right, 2 middle) was pressed (action 1) or released (0): an open screen gets it first. */
    public void onPress(long windowPointer, int button, int action, int modifiers) {
        if (windowPointer != minecraft.getWindow().getWindow()) return;
        boolean pressed = action == 1;
        boolean handled = false;
        if (minecraft.screen != null) {
            double x = guiX();
            double y = guiY();
            handled = pressed ? minecraft.screen.mouseClicked(x, y, button) : minecraft.screen.mouseReleased(x, y, button);
        }
        if (!handled && minecraft.screen == null) {
            if (button == 0) isLeftPressed = pressed;
            else if (button == 2) isMiddlePressed = pressed;
            else if (button == 1) isRightPressed = pressed;
        }
    }

    /**
     * The wheel turned (positive y is away from the user). With a screen open the screen scrolls; otherwise whole
     * notches post NeoForge's MouseScrollingEvent and, unless it is cancelled, move the hotbar selection.
     * Sensitivity 1 and smooth (non-discrete) scrolling, the default options.
     */
    public void onScroll(long windowPointer, double xOffset, double yOffset) {
        if (windowPointer != minecraft.getWindow().getWindow()) return;
        double dx = xOffset;
        double dy = yOffset;
        if (minecraft.screen != null) {
            minecraft.screen.mouseScrolled(guiX(), guiY(), dx, dy);
        } else if (minecraft.player != null) {
            if (accumulatedScrollX != 0.0 && Math.signum(dx) != Math.signum(accumulatedScrollX)) accumulatedScrollX = 0.0;
            if (accumulatedScrollY != 0.0 && Math.signum(dy) != Math.signum(accumulatedScrollY)) accumulatedScrollY = 0.0;
            accumulatedScrollX += dx;
            accumulatedScrollY += dy;
            int stepsX = (int) accumulatedScrollX;
            int stepsY = (int) accumulatedScrollY;
            if (stepsX == 0 && stepsY == 0) return;
            accumulatedScrollX -= stepsX;
            accumulatedScrollY -= stepsY;
            int step = stepsY == 0 ? -stepsX : stepsY;
            InputEvent.MouseScrollingEvent event = new InputEvent.MouseScrollingEvent(dx, dy, isLeftPressed, isMiddlePressed, isRightPressed, xpos, ypos);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
            // Inventory.swapPaint: scrolling up selects the slot to the left, wrapping within the 9 hotbar slots.
            Inventory inventory = minecraft.player.getInventory();
            inventory.selected -= (int) Math.signum(step);
            while (inventory.selected < 0) inventory.selected += 9;
            while (inventory.selected >= 9) inventory.selected -= 9;
        }
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    private double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    private double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }
}
