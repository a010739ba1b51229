// Stand-in written for this mod's callers: the game's rotation axes, turning about Z only.
package com.mojang.math;

import java.awt.geom.AffineTransform;

/** Stand-in for the game's rotation axes; a rotation is a 2D transform, as GUI drawing only turns about Z. */
public interface Axis {
    Axis f_252403_ = degrees -> AffineTransform.getRotateInstance(Math.toRadians(degrees));

    /** rotationDegrees */
    AffineTransform m_252977_(float degrees);
}
