// Stand-in for Minecraft's Style: a colour plus bold and italic flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean isBold, boolean isItalic) {
    public static final Style EMPTY = new Style(null, false, false);

    public ChatFormatting getColor() { return color; }

    public Style applyFormat(ChatFormatting f) {
        if (f.isColor()) return new Style(f, isBold, isItalic);
        if (f == ChatFormatting.BOLD) return new Style(color, true, isItalic);
        if (f == ChatFormatting.ITALIC) return new Style(color, isBold, true);
        // Ignores RESET, which clears a Minecraft style.
        return this;
    }
}
