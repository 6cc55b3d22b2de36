// Stand-in for Minecraft's ContainerEventHandler: hands input to the children, clicks to the first that takes them.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Unlike Minecraft's ContainerEventHandler, this stub has no keyboard focus navigation (no
 * nextFocusPath or Tab and arrow handling), so focus changes only when setFocused is called, which
 * mouseClicked does for the child that takes a click.
 */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.isMouseOver(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    /** The first child that takes the click becomes the focused one (the previous one loses focus). */
    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        return getChildAt(mouseX, mouseY).filter(child -> child.mouseReleased(mouseX, mouseY, button)).isPresent();
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return getFocused() != null && isDragging() && button == 0 && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return getChildAt(mouseX, mouseY).filter(child -> child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }

    boolean isDragging();

    void setDragging(boolean dragging);

    @Nullable
    GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener listener);

    @Override
    default void setFocused(boolean focused) {}

    @Override
    default boolean isFocused() { return getFocused() != null; }
}
