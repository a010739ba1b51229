package net.minecraft;

import javax.annotation.Nullable;

/** Stand-in for the game's chat formatting codes (colours and styles behind the section sign). */
public enum ChatFormatting {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA),
    DARK_RED('4', 0xAA0000), DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55), WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', -1), BOLD('l', -1), STRIKETHROUGH('m', -1), UNDERLINE('n', -1), ITALIC('o', -1),
    RESET('r', -1);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() {
        return color >= 0;
    }

    /**
     * Style codes and RESET give -1 here, whereas the game's own colour getter returns null for
     * them.
     */
    public int color() {
        return color;
    }

    @Nullable
    public static ChatFormatting byCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting f : values()) {
            if (f.code == lower) {
                return f;
            }
        }
        return null;
    }

    /** Removes section-sign codes from a text. */
    public static String strip(String text) {
        return text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
