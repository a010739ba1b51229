// Stand-in written for this mod's callers: the game's pose stack as 2D affine transforms.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for the game's pose stack: a stack of 2D transforms (depth is kept only as a number). */
public final class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();
    private AffineTransform current = new AffineTransform();
    private float z;
    private final Deque<Float> zs = new ArrayDeque<>();

    /** pushPose */
    public void m_85836_() {
        stack.push(new AffineTransform(current));
        zs.push(z);
    }

    /** popPose */
    public void m_85849_() {
        current = stack.pop();
        z = zs.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float dz) {
        current.translate(x, y);
        z += dz;
    }

    /** mulPose */
    public void m_252781_(AffineTransform rotation) {
        current.concatenate(rotation);
    }

    public AffineTransform transform() {
        return current;
    }

    public float z() {
        return z;
    }
}
