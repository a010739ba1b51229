// Stand-in written for this mod's callers: the game's text box (typing, cursor keys, filter, max length, hint).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/**
 * Stand-in for the game's text box. It takes typed characters and the editing keys while it is
 * visible and focused; the value only changes to a text that passes the filter and fits the maximum
 * length, and the responder hears every change.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    /** The first character shown, so the cursor stays in view. */
    private int displayPos;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength; a longer value is cut to it */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            cursor = Math.min(cursor, value.length());
            changed();
        }
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue; the cursor moves to the end */
    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursor = value.length();
            changed();
        }
    }

    public int cursor() {
        return cursor;
    }

    private boolean takesInput() {
        return f_93624_ && m_93696_();
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    /** Puts text in place of [from, to) if the result passes the filter and the length limit. */
    private boolean replace(int from, int to, String text) {
        String next = value.substring(0, from) + text + value.substring(to);
        if (next.length() > maxLength || !filter.test(next)) {
            return false;
        }
        value = next;
        cursor = from + text.length();
        changed();
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!takesInput()) {
            return false;
        }
        if (c >= ' ' && c != 127 && c != '\u00a7') {
            replace(cursor, cursor, String.valueOf(c));
        }
        return true;
    }

    /** keyPressed: the editing keys; any other key is left to the screen */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!takesInput()) {
            return false;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) {
                    replace(cursor - 1, cursor, "");
                }
            }
            case KEY_DELETE -> {
                if (cursor < value.length()) {
                    replace(cursor, cursor + 1, "");
                }
            }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the character under the mouse. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        scrollToCursor();
        String shown = value.substring(displayPos);
        int offset = (int) mouseX - (x + 4);
        cursor = displayPos + font.m_92854_(FormattedText.of(
                Component.m_237113_(shown).runs()), Math.max(0, offset)).getString().length();
        return true;
    }

    private int innerWidth() {
        return width - 8;
    }

    private void scrollToCursor() {
        displayPos = Math.min(displayPos, Math.min(cursor, value.length()));
        while (displayPos < cursor && font.m_92895_(value.substring(displayPos, cursor)) > innerWidth()) {
            displayPos++;
        }
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        boolean focused = m_93696_();
        gg.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        gg.m_280509_(x, y, x + width, y + height, 0xFF000000);
        int textX = x + 4;
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && !focused && hint != null) {
            gg.m_280614_(font, hint, textX, textY, 0xFF707070, false);
            return;
        }
        scrollToCursor();
        String shown = font.m_92854_(FormattedText.of(Component.m_237113_(value.substring(displayPos)).runs()),
                innerWidth()).getString();
        gg.m_280056_(font, shown, textX, textY, 0xFFE0E0E0, true);
        if (focused) {
            int cx = textX + font.m_92895_(value.substring(displayPos, Math.min(cursor, displayPos + shown.length())));
            gg.m_280509_(cx, textY - 1, cx + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
