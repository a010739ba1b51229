package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's level read and write access. */
public interface LevelAccessor extends LevelReader {
    /** setBlock(pos, state, flags): 1 notify neighbours, 2 send to clients, 16 no shape updates, 32 known shape */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
