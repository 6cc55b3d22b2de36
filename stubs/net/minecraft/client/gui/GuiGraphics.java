// Stand-in for Minecraft's GuiGraphics: draws GUI rectangles, text, flat item squares and tooltips onto a Java2D image.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<DrawnText> drawnText = new ArrayList<>();

    /** Stand-in constructor: a transparent canvas of the given GUI size, one image pixel per GUI pixel. */
    public GuiGraphics(int width, int height) {
        this(width, height, 1);
    }

    /** Stand-in constructor: a transparent canvas of the given GUI size, drawn scale times larger (as a GUI scale). */
    public GuiGraphics(int width, int height, int scale) {
        this.guiWidth = width;
        this.guiHeight = height;
        this.image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.scale(scale, scale);
        g.setComposite(AlphaComposite.SrcOver);
        Font.applyHints(g);
    }

    /** Stand-in: the picture drawn so far (ARGB), e.g. for ImageIO.write(image, "png", file). */
    public BufferedImage getImage() { return image; }

    /** Stand-in: every string drawn so far, in order, as plain text with its position and the colour passed. */
    public List<DrawnText> getDrawnText() { return drawnText; }

    /** Stand-in record of one drawString or tooltip line. */
    public record DrawnText(String text, int x, int y, int color) {}

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        if (minX > maxX) { int t = minX; minX = maxX; maxX = t; }
        if (minY > maxY) { int t = minY; minY = maxY; maxY = t; }
        g.setColor(new Color(color, true));
        g.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    /** A vertical gradient from colorFrom at the top to colorTo at the bottom. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        g.setPaint(new GradientPaint(0, y1, new Color(colorFrom, true), 0, y2, new Color(colorTo, true)));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws with a drop shadow, as the game does; returns the x where the text ends. */
    public int drawString(Font font, @Nullable String text, int x, int y, int color) {
        if (text == null) return 0;
        drawnText.add(new DrawnText(text, x, y, color));
        return drawRuns(font, List.of(new Font.Run(text, Style.EMPTY, color & 0xFFFFFF)), x, y, color, true);
    }

    /** Draws with a drop shadow, each part in its own style colour (color where it has none); returns the end x. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        drawnText.add(new DrawnText(text.getString(), x, y, color));
        return drawRuns(font, Font.runs(text, color & 0xFFFFFF), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /** The item as a flat 16x16 square whose colour comes from its registry id; nothing for an empty stack. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        float hue = (id.hashCode() & 0xFFFF) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.85f) & 0xFFFFFF;
        int edge = Color.HSBtoRGB(hue, 0.55f, 0.45f) & 0xFFFFFF;
        fill(x, y, x + 16, y + 16, 0xFF000000 | edge);
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
    }

    /** The stack size in white at the square's lower right when it is not 1, as the game does. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF);
        }
    }

    /**
     * The game's tooltip box: right of and above the mouse (flipped left or raised when it would leave the screen),
     * dark purple background and border, one line per component, the first set 2 pixels apart.
     */
    public void renderComponentTooltip(Font font, List<Component> tooltips, int mouseX, int mouseY) {
        if (tooltips.isEmpty()) return;
        int width = 0;
        for (Component line : tooltips) width = Math.max(width, font.width(line));
        int height = tooltips.size() == 1 ? -2 : 0;
        for (int i = 0; i < tooltips.size(); i++) height += 10 + (i == 0 && tooltips.size() > 1 ? 2 : 0);
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth) x = Math.max(mouseX - 24 - width, 4);
        if (y + height + 3 > guiHeight) y = guiHeight - height - 3;
        int bg = 0xF0100010;
        fill(x - 3, y - 4, x + width + 3, y - 3, bg);
        fill(x - 3, y + height + 3, x + width + 3, y + height + 4, bg);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, bg);
        fill(x - 4, y - 3, x - 3, y + height + 3, bg);
        fill(x + width + 3, y - 3, x + width + 4, y + height + 3, bg);
        fillGradient(x - 3, y - 2, x - 2, y + height + 2, 0x505000FF, 0x5028007F);
        fillGradient(x + width + 2, y - 2, x + width + 3, y + height + 2, 0x505000FF, 0x5028007F);
        fill(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        fill(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x5028007F);
        int lineY = y;
        for (int i = 0; i < tooltips.size(); i++) {
            drawString(font, tooltips.get(i), x, lineY, 0xFFFFFFFF);
            lineY += 10 + (i == 0 ? 2 : 0);
        }
    }

    /** Text colour as the game treats it: no alpha bits means opaque; the shadow is a quarter as bright. */
    private int drawRuns(Font font, List<Font.Run> runs, int x, int y, int color, boolean dropShadow) {
        int alpha = (color & 0xFC000000) == 0 ? 0xFF000000 : color & 0xFF000000;
        if (dropShadow) drawRunsAt(font, runs, x + 1, y + 1, alpha, true);
        int end = drawRunsAt(font, runs, x, y, alpha, false);
        return dropShadow ? end + 1 : end;
    }

    private int drawRunsAt(Font font, List<Font.Run> runs, int x, int y, int alpha, boolean shadow) {
        int cx = x;
        for (Font.Run run : runs) {
            int rgb = shadow ? (run.rgb() & 0xFCFCFC) >> 2 : run.rgb();
            g.setColor(new Color(alpha | rgb, true));
            g.setFont(font.awtFont(run.style()));
            var metrics = font.metrics(run.style());
            for (int cp : run.text().codePoints().toArray()) {
                g.drawString(new String(Character.toChars(cp)), cx, y + Font.BASELINE);
                cx += metrics.charWidth(cp);
            }
        }
        return cx;
    }
}
