package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's level read access, with its build height. */
public interface LevelReader extends BlockGetter {
    int MIN_Y = -64;
    int MAX_Y = 320;

    /** isOutsideBuildHeight */
    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y;
    }
}
