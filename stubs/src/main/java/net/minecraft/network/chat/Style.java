package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's text style: a colour and the bold/italic/underline/strikethrough/obfuscated flags. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    /**
     * This style holds only a colour and five flags; the game's style also has click and hover
     * events, an insertion and a font.
     */
    final Integer color;
    final Boolean bold;
    final Boolean italic;
    final Boolean underlined;
    final Boolean strikethrough;
    final Boolean obfuscated;

    Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean isUnderlined() {
        return Boolean.TRUE.equals(underlined);
    }

    public boolean isStrikethrough() {
        return Boolean.TRUE.equals(strikethrough);
    }

    public Style withColor(Integer rgb) {
        return new Style(rgb, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** One formatting code applied on top of this style; a colour keeps the other flags, as the game does. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> withColor(f.color());
        };
    }

    /** A legacy colour code inside text resets the flags, as the game's decomposer does. */
    public Style applyLegacyFormat(ChatFormatting f) {
        // A colour code leaves the five flags unset (null), where the game sets them to false, so
        // results differ once merged through applyTo or compared with equals.
        return f.isColor() ? new Style(f.color(), null, null, null, null, null) : applyFormat(f);
    }

    /** This style with unset fields taken from the parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold)
                && java.util.Objects.equals(italic, s.italic) && java.util.Objects.equals(underlined, s.underlined)
                && java.util.Objects.equals(strikethrough, s.strikethrough) && java.util.Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }
}
