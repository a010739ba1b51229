// Stand-in written for this mod's callers: the game's render state, which Java2D does not need.
package com.mojang.blaze3d.systems;

/** Stand-in for the game's render state; the Java2D drawing always blends. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
