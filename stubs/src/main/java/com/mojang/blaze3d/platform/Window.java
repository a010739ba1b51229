package com.mojang.blaze3d.platform;

/** Stand-in for the game's window: a fixed size in GUI pixels. */
public final class Window {
    private final int guiWidth;
    private final int guiHeight;

    public Window(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiHeight;
    }
}
