package dev.ixbetor.guild.board;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A non-core quest-board part. Carries its {@link BoardSegment} plus facing and resolves its own voxel slice from {@link BoardStructure}. Hands interaction to the
 * core block, tears down the whole board when removed, and does not survive once the core block is gone.
 */
public final class GuildBoardPartBlock extends HorizontalDirectionalBlock
{
    /**
     * Core segments are excluded from this property's values, so a part block can never hold a
     * core segment.
     */
    public static final EnumProperty<BoardSegment> SEGMENT =
            EnumProperty.m_61594_("segment", BoardSegment.class, segment -> !segment.isCore());

    public GuildBoardPartBlock()
    {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(2.0F, 6.0F)
                .m_60918_(SoundType.f_56736_)
                .m_60955_()
                .m_278166_(PushReaction.BLOCK));
        // Default state only; the default segment must be a non-core one, or SEGMENT would reject
        // it.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(SEGMENT, BoardSegment.MID_CENTER));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(f_54117_, SEGMENT);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation)
    {
        // Only the facing turns; the segment keeps its value and the shape is resolved again from
        // the new facing.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror)
    {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // The shape depends only on facing and segment, so each part draws its own slice of the
        // board outline.
        return BoardStructure.shape(state.m_61143_(f_54117_), state.m_61143_(SEGMENT));
    }

    /** Forward clicks to the core block so parts still open the board. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        BlockPos core = BoardStructure.corePos(pos, state);
        // No core position for this state, or no core block there: let the click fall through.
        if (core == null) return InteractionResult.PASS;
        BlockState coreState = level.m_8055_(core);
        if (!(coreState.m_60734_() instanceof GuildBoardBlock)) return InteractionResult.PASS;
        // The hit result is moved to the core position so the core handles the click as if it had
        // been clicked directly.
        return coreState.m_60664_(level, player, hand, hit.m_82430_(core));
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player)
    {
        return new ItemStack(ModItems.GUILD_BOARD.get());
    }

    /** With board protection on, players below the command permission level cannot break it. */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos)
    {
        // Players at or above commandPermissionLevel, and everyone when protection is off, get the
        // normal break speed.
        if (GuildConfig.boardProtection() && !player.m_20310_(GuildConfig.commandPermissionLevel())) return 0.0F;
        return super.m_5880_(state, player, level, pos);
    }

    /** A player breaking a part tears down the whole board; drops are skipped in creative. No-op during a teardown already in progress. */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player)
    {
        // Skipped on the client. The isDismantling check stops dismantle from starting again when
        // it removes this part and its siblings.
        if (!level.m_5776_() && !BoardStructure.isDismantling())
        {
            // Drops happen only for players not in creative mode.
            BoardStructure.dismantle(level, pos, state, !player.m_7500_());
        }
        super.m_5707_(level, pos, state, player);
    }

    /** Any other removal of a part (piston, explosion) also tears down the board; no-op during a teardown already in progress. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // A change to another state of this same block is not a removal, so it leaves the board
        // standing.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_() && !BoardStructure.isDismantling())
        {
            BoardStructure.dismantle(level, pos, state, true);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos)
    {
        BlockPos core = BoardStructure.corePos(pos, state);
        // A part survives only while a GuildBoardBlock sits at its computed core position.
        return core != null && level.m_8055_(core).m_60734_() instanceof GuildBoardBlock;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos)
    {
        // Collapse to air once the core block is gone, unless a teardown is already in progress.
        if (!BoardStructure.isDismantling() && !m_7898_(state, level, pos)) return Blocks.f_50016_.m_49966_();
        return super.m_7417_(state, direction, neighbour, level, pos, neighbourPos);
    }
}
