package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Stand-in for the game's block hit: the block and the face that was clicked. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Direction direction, BlockPos blockPos) {
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** withPosition */
    public BlockHitResult m_82430_(BlockPos pos) {
        return new BlockHitResult(direction, pos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
