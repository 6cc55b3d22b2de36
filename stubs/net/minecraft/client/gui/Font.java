// Stand-in for Minecraft's Font: measures and lays out text with a fixed 8-pixel JDK font instead of the game's glyph sheets.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class Font {
    public final int lineHeight = 9;
    /** Where the glyphs sit: the baseline is this many pixels below the text's y. */
    static final int BASELINE = 7;
    private final java.awt.Font plain = new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 8);
    private final Graphics2D measure;

    public Font() {
        measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        applyHints(measure);
    }

    /** The same text hints for measuring and drawing, so advances agree with what is drawn. */
    static void applyHints(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    public int width(String text) {
        return text == null ? 0 : width(text, Style.EMPTY);
    }

    public int width(Component text) {
        int w = 0;
        for (Run run : runs(text, 0)) w += width(run.text(), run.style());
        return w;
    }

    /** The longest start of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    /** The longest start (or, with tail, end) of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        FontMetrics m = metrics(Style.EMPTY);
        int[] cps = text.codePoints().toArray();
        int w = 0;
        int n = 0;
        for (int k = 0; k < cps.length; k++) {
            int cp = cps[tail ? cps.length - 1 - k : k];
            int adv = m.charWidth(cp);
            if (w + adv > maxWidth) break;
            w += adv;
            n++;
        }
        return tail ? new String(cps, cps.length - n, n) : new String(cps, 0, n);
    }

    int width(String text, Style style) {
        FontMetrics m = metrics(style);
        int w = 0;
        for (int cp : text.codePoints().toArray()) w += m.charWidth(cp);
        return w;
    }

    java.awt.Font awtFont(Style style) {
        int flags = (style.isBold() ? java.awt.Font.BOLD : 0) | (style.isItalic() ? java.awt.Font.ITALIC : 0);
        return flags == 0 ? plain : plain.deriveFont(flags);
    }

    FontMetrics metrics(Style style) {
        return measure.getFontMetrics(awtFont(style));
    }

    /** A piece of text with one style and its RGB colour (the given default where the style has none). */
    record Run(String text, Style style, int rgb) {}

    /** The component's text split into styled runs, siblings inheriting their parent's style as in the game. */
    static List<Run> runs(Component component, int defaultRgb) {
        List<Run> out = new ArrayList<>();
        collect(component, Style.EMPTY, defaultRgb, out);
        return out;
    }

    private static void collect(Component c, Style parent, int defaultRgb, List<Run> out) {
        Style own = c.getStyle();
        Style style = new Style(own.getColor() != null ? own.getColor() : parent.getColor(),
                own.isBold() || parent.isBold(), own.isItalic() || parent.isItalic());
        String text = c.getContents().resolve();
        if (!text.isEmpty()) {
            int rgb = style.getColor() != null && style.getColor().getColor() != null ? style.getColor().getColor() : defaultRgb;
            out.add(new Run(text, style, rgb));
        }
        for (Component sibling : c.getSiblings()) collect(sibling, style, defaultRgb, out);
    }
}
