package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's block entity: data kept at one block, saved with the level. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private BlockState blockState;
    @Nullable
    private Level level;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** setChanged: the level is saved with its block entities anyway */
    public void m_6596_() {
        // Only marks the level dirty; the game's setChanged also updates comparator output next to
        // a non-air block.
        if (level != null) {
            level.markDirty();
        }
    }
}
