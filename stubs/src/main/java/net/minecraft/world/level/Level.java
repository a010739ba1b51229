package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import standin.LootTables;
import standin.Out;

/** Stand-in for the game's level: the block states and block entities of one dimension. */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Item stacks dropped into the world, with where they fell. */
    private final List<Drop> drops = new ArrayList<>();
    private boolean dirty;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation(path));
    }

    /** A stack lying in the world. */
    public record Drop(BlockPos pos, ItemStack stack) {
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }

    public List<Drop> drops() {
        return drops;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Unset cells read as air, even outside the build height, where the game gives void air.
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
        dirty = true;
    }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos(), entity);
        dirty = true;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        dirty = true;
        // Only the old state's remove hook runs; unlike the game, the new state's place hook is
        // never called, flag 1 notifies no neighbours and flag 2 sends nothing.
        if (!clientSide) {
            old.onRemove(this, pos, state, false);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        if ((flags & 16) == 0) {
            // Unlike the game, neighbours are visited in Direction.values() order and the updates
            // recurse with no depth limit.
            updateNeighbourShapes(pos, state, flags & ~33);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.isAir()) {
                continue;
            }
            BlockState updated = neighbour.updateShape(direction.m_122424_(), state, this, neighbourPos, pos);
            if (!updated.equals(neighbour)) {
                if (updated.isAir()) {
                    // Unlike the game, a neighbour whose shape update turns it to air is destroyed
                    // on the client side too.
                    m_46961_(neighbourPos, (flags & 32) == 0);
                } else {
                    m_7731_(neighbourPos, updated, flags);
                }
            }
        }
    }

    /** destroyBlock(pos, drop) */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            dropResources(state, pos);
        }
        // Leaves plain air where the game leaves any fluid's block form and plays a break effect.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** What a broken block leaves: what its loot table names. */
    public void dropResources(BlockState state, BlockPos pos) {
        if (!clientSide) {
            LootTables.drops(state.m_60734_()).forEach(stack -> addDrop(pos, stack));
        }
    }

    public void addDrop(BlockPos pos, ItemStack stack) {
        if (!stack.m_41619_()) {
            drops.add(new Drop(pos, stack));
            Out.line("[world] " + stack + " dropped at " + pos);
        }
    }

    /** playSound: heard by the players near the position but the excepted one */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        if (!clientSide) {
            Out.line("[sound] " + sound.getLocation() + " at " + pos + " (" + source.name().toLowerCase(java.util.Locale.ROOT)
                    + ", volume " + volume + ", pitch " + pitch + ")");
        }
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public static String blockId(Block block) {
        return String.valueOf(BuiltInRegistries.f_256975_.m_7981_(block));
    }
}
