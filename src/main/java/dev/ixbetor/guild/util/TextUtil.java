package dev.ixbetor.guild.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Text helpers: the guild's chat line, coin amounts and quest text with colour codes. */
public final class TextUtil {

    private TextUtil() {
    }

    /** The chat line a player is sent: the guild tag, then the message. */
    public static Component message(Component message) {
        return Component.m_237113_("")
                .m_7220_(Component.m_237113_("[Guild] ").m_130940_(ChatFormatting.GOLD))
                .m_7220_(message);
    }

    /** The bare amount, with thousands separators; negatives keep their sign. */
    public static String formatCoins(long amount) {
        return String.format(Locale.ROOT, "%,d", amount);
    }

    /** Quest text with section-sign colour codes turned into styled parts. */
    public static Component legacy(String text) {
        MutableComponent root = Component.m_237113_("");
        List<ChatFormatting> formats = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ChatFormatting format = c == '\u00a7' && i + 1 < text.length() ? byCode(text.charAt(i + 1)) : null;
            if (format == null) {
                part.append(c);
                continue;
            }
            append(root, part, formats);
            // A colour (the first sixteen codes) or a reset starts over; a style code adds to what is set.
            if (format.ordinal() <= ChatFormatting.WHITE.ordinal() || format == ChatFormatting.RESET) {
                formats.clear();
            }
            if (format != ChatFormatting.RESET) {
                formats.add(format);
            }
            i++;
        }
        append(root, part, formats);
        return root;
    }

    private static void append(MutableComponent root, StringBuilder part, List<ChatFormatting> formats) {
        if (part.length() == 0) {
            return;
        }
        MutableComponent piece = Component.m_237113_(part.toString());
        for (ChatFormatting format : formats) {
            piece.m_130940_(format);
        }
        root.m_7220_(piece);
        part.setLength(0);
    }

    private static ChatFormatting byCode(char code) {
        // Each formatting's text form is the section sign followed by its code.
        String wanted = "\u00a7" + Character.toLowerCase(code);
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.toString().equals(wanted)) {
                return format;
            }
        }
        return null;
    }
}
