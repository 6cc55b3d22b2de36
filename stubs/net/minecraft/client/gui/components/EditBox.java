// Stand-in for Minecraft's EditBox: a one-line text field with cursor, selection, length limit, hint and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int TEXT_COLOR = 0xE0E0E0;
    private static final int CURSOR_INSERT_COLOR = 0xFFD0D0D0;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Called with the value after every change (and, as in the game, after every cursor move). */
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    /** Takes the text, cut to the length limit; the cursor goes to the end. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(text);
    }

    public String getValue() { return value; }

    /** Replaces the selection (or inserts at the cursor) with the allowed characters of text, up to the limit. */
    public void insertText(String textToWrite) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() - (start - end);
        if (room <= 0) return;
        String text = filterText(textToWrite);
        int len = text.length();
        if (room < len) {
            if (Character.isHighSurrogate(text.charAt(room - 1))) room--;
            text = text.substring(0, room);
            len = room;
        }
        value = new StringBuilder(value).replace(start, end, text).toString();
        setCursorPosition(start + len);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    /** Deletes the selection, or count code points after (positive) or before (negative) the cursor. */
    public void deleteChars(int count) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = offsetByCodepoints(cursorPos, count);
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start != end) {
            value = new StringBuilder(value).delete(start, end).toString();
            moveCursorTo(start, false);
        }
    }

    public void moveCursor(int delta, boolean select) {
        moveCursorTo(offsetByCodepoints(cursorPos, delta), select);
    }

    /** Moves the cursor; without select the selection collapses onto it. */
    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(pos, value.length()));
        scrollTo(cursorPos);
    }

    public int getCursorPosition() { return cursorPos; }

    /** The other end of the selection (equal to the cursor when nothing is selected). */
    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(pos, value.length()));
        scrollTo(highlightPos);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setHint(Component hint) { this.hint = hint; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean canConsumeInput() { return isVisible() && isFocused(); }

    public int getInnerWidth() { return width - 8; }

    /** Backspace, Delete, Left, Right, Home and End edit or move (Shift extends the selection); other keys are left. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> moveCursor(1, Screen.hasShiftDown());
            case 263 -> moveCursor(-1, Screen.hasShiftDown());
            case 268 -> moveCursorToStart(Screen.hasShiftDown());
            case 269 -> moveCursorToEnd(Screen.hasShiftDown());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A typed character goes in at the cursor when the box is focused and the character is allowed in chat. */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (!isAllowedChatCharacter(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - 4;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        moveCursorTo(font.plainSubstrByWidth(shown, offset).length() + displayPos, Screen.hasShiftDown());
    }

    /** A flat stand-in of the field sprite: white border when focused, grey otherwise; the cursor is always shown. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        guiGraphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        guiGraphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int cursorInView = cursorPos - displayPos;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), getInnerWidth());
        boolean cursorVisible = cursorInView >= 0 && cursorInView <= shown.length();
        int textX = x + 4;
        int textY = y + (height - 8) / 2;
        int endX = textX;
        if (!shown.isEmpty()) {
            String before = cursorVisible ? shown.substring(0, cursorInView) : shown;
            endX = guiGraphics.drawString(font, before, textX, textY, TEXT_COLOR);
        }
        boolean insertCursor = cursorPos < value.length() || value.length() >= maxLength;
        int cursorX = endX;
        if (!cursorVisible) {
            cursorX = cursorInView > 0 ? textX + width : textX;
        } else if (insertCursor) {
            cursorX = endX - 1;
            endX--;
        }
        if (!shown.isEmpty() && cursorVisible && cursorInView < shown.length()) {
            guiGraphics.drawString(font, shown.substring(cursorInView), endX, textY, TEXT_COLOR);
        }
        if (hint != null && shown.isEmpty() && !isFocused()) {
            guiGraphics.drawString(font, hint, cursorX, textY, TEXT_COLOR);
        }
        if (isFocused() && cursorVisible) {
            if (insertCursor) guiGraphics.fill(cursorX, textY - 1, cursorX + 1, textY + 1 + 9, CURSOR_INSERT_COLOR);
            else guiGraphics.drawString(font, "_", cursorX, textY, TEXT_COLOR);
        }
        int highlightInView = Math.min(highlightPos - displayPos, shown.length());
        if (highlightInView != cursorInView) {
            int hx = textX + font.width(shown.substring(0, Math.max(0, highlightInView)));
            int left = Math.max(Math.min(cursorX, hx - 1), x);
            int right = Math.min(Math.max(cursorX, hx - 1), x + width);
            guiGraphics.fill(left, textY - 1, right, textY + 1 + 9, 0x800000FF);
        }
    }

    /** Keeps the position inside the shown part of the text, scrolling the view as the game does. */
    private void scrollTo(int position) {
        displayPos = Math.min(displayPos, value.length());
        int inner = getInnerWidth();
        String shown = font.plainSubstrByWidth(value.substring(displayPos), inner);
        int shownEnd = shown.length() + displayPos;
        if (position == displayPos) displayPos -= font.plainSubstrByWidth(value, inner, true).length();
        if (position > shownEnd) displayPos += position - shownEnd;
        else if (position <= displayPos) displayPos -= displayPos - position;
        displayPos = Math.max(0, Math.min(displayPos, value.length()));
    }

    private int offsetByCodepoints(int index, int offset) {
        int len = value.length();
        if (offset >= 0) {
            for (int i = 0; index < len && i < offset; i++) {
                if (Character.isHighSurrogate(value.charAt(index++)) && index < len && Character.isLowSurrogate(value.charAt(index))) index++;
            }
        } else {
            for (int i = offset; index > 0 && i < 0; i++) {
                index--;
                if (Character.isLowSurrogate(value.charAt(index)) && index > 0 && Character.isHighSurrogate(value.charAt(index - 1))) index--;
            }
        }
        return index;
    }

    /** What chat accepts: no section sign, no control characters, no DEL. */
    private static boolean isAllowedChatCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) sb.append(c);
        }
        return sb.toString();
    }
}
