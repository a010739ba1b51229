// Stand-in written for this mod's callers: the game's screen widget (position, size, visibility, focus, input).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's screen widget. */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Component message;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setX */
    public void m_252865_(int x) {
        this.x = x;
    }

    /** setWidth */
    public void m_93674_(int width) {
        this.width = width;
    }

    /** setFocused */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public abstract void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick);

    /** A click inside the widget, after the screen focused it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }
}
