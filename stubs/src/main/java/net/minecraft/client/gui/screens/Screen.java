// Stand-in written for this mod's callers: the game's screen (widgets, focus, input routing, closing).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's screen. */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sets the screen up for a window size, then calls init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** render: the widgets, drawn after whatever the screen drew first */
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            if (widget.f_93624_) {
                widget.render(gg, mouseX, mouseY, partialTick);
            }
        }
    }

    /** renderBackground: darkens the whole screen */
    public void m_280273_(GuiGraphics gg) {
        gg.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** The widget that has the focus, if any. */
    public AbstractWidget focused() {
        for (AbstractWidget widget : widgets) {
            if (widget.m_93696_()) {
                return widget;
            }
        }
        return null;
    }

    /** mouseClicked: the first visible widget under the mouse takes the click and the focus; the others lose it */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        AbstractWidget hit = null;
        for (AbstractWidget widget : widgets) {
            if (hit == null && widget.isMouseOver(mouseX, mouseY)) {
                hit = widget;
            }
        }
        for (AbstractWidget widget : widgets) {
            widget.m_93692_(widget == hit);
        }
        if (hit != null) {
            hit.mouseClicked(mouseX, mouseY, button);
            return true;
        }
        return false;
    }

    /** keyPressed: escape closes the screen; other keys go to the focused widget */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        AbstractWidget widget = focused();
        return widget != null && widget.f_93624_ && widget.m_7933_(keyCode, scanCode, modifiers);
    }

    /** A typed character goes to the focused widget. */
    public boolean charTyped(char c, int modifiers) {
        AbstractWidget widget = focused();
        return widget != null && widget.f_93624_ && widget.charTyped(c, modifiers);
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** The screen is being replaced. */
    public void removed() {
    }

    public static boolean hasShiftDown() {
        return Minecraft.m_91087_().isShiftDown();
    }
}
