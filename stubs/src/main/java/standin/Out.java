package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Stand-in game: where the game's visible happenings (chat, sounds, drops) are printed and kept. */
public final class Out {
    private static final List<String> HISTORY = new ArrayList<>();

    private Out() {
    }

    public static synchronized void line(String text) {
        HISTORY.add(text);
        if (HISTORY.size() > 2000) {
            HISTORY.remove(0);
        }
        System.out.println(text);
    }

    public static synchronized List<String> history() {
        return List.copyOf(HISTORY);
    }

    /** A component as a player reads it, without colour codes. */
    public static String plain(Component component) {
        return ChatFormatting.strip(component.getString());
    }
}
