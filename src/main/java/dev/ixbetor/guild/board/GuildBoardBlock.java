/*
 * Implements the quest board's core block, which holds the facing and the board's block entity
 * while the eight surrounding part blocks carry its shape. The facing chosen at placement feeds
 * BoardStructure.assemble and later clearParts, so both find the same cells. Using the block
 * passes the player and block entity to BoardScreenOpener, and breaking is gated by config.
 */
package dev.ixbetor.guild.board;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.util.TextUtil;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The quest board core: right-clicking it opens the board screen. On placement it assembles the
 * surrounding {@link GuildBoardPartBlock parts} of the 3×3 structure, and removing it clears them.
 * The block itself renders nothing and has an empty shape. Breaking can be restricted by
 * {@link #m_5880_}; pistons can't move it.
 */
public final class GuildBoardBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Hardness 2.0 with blast resistance 6.0; PushReaction.BLOCK stops pistons from moving the
     * core away from its parts.
     */
    public GuildBoardBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(2.0f, 6.0f)
                .m_60918_(SoundType.f_56736_)
                .m_60955_()
                .m_60910_()
                .m_278166_(PushReaction.BLOCK));
        // NORTH is only the registered default; each placed state takes its facing from m_5573_.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_54117_, Direction.NORTH));
    }

    /**
     * Facing is the only property, so the core has exactly one state per horizontal direction.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Face the player.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    /**
     * Rotating the facing keeps the core in step with its part blocks, whose own facing
     * BoardStructure.corePos uses to locate this core.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext ctx) {
        // The core has no shape of its own; the part blocks around it carry the hitboxes.
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
            ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Parts are placed only when m_5776_ is false, after the super call; assemble writes all
        // eight non-core cells with flag 3 without checking what was there.
        if (!level.m_5776_()) {
            BoardStructure.assemble(level, pos, state.m_61143_(f_54117_));
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Skipped while BoardStructure.isDismantling is set, because dismantle clears the parts
        // itself before destroying this core, and a second pass would repeat that work.
        if (!level.m_5776_() && !BoardStructure.isDismantling()) {
            BoardStructure.clearParts(level, pos, state.m_61143_(f_54117_));
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState,
            boolean isMoving) {
        // A new state of this same block keeps the parts; only a different block taking this
        // position clears them, and clearParts removes only parts whose corePos maps back here.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_() && !BoardStructure.isDismantling()) {
            // Replaced: the parts must never outlive their core.
            BoardStructure.clearParts(level, pos, state.m_61143_(f_54117_));
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GuildBoardBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Returns SUCCESS without touching any board state when m_5776_ holds, so only the other
        // branch reaches the ServerPlayer cast and opens the screen.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer sp) || !(level.m_7702_(pos) instanceof GuildBoardBlockEntity board)) {
            return InteractionResult.PASS;
        }
        // Checked here as well as inside BoardScreenOpener.open so that no sound plays for a
        // player without guild data.
        GuildPlayerData data = dev.ixbetor.guild.player.GuildCapability.getOrNull(player);
        if (data == null) {
            return InteractionResult.PASS;
        }
        level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 0.7f, 1.0f);
        // open re-scans the player's inventory progress, syncs the player if anything changed,
        // then sends this board's position and offers.
        dev.ixbetor.guild.board.BoardScreenOpener.open(sp, board, pos);
        return InteractionResult.CONSUME;
    }

    /** Makes the board unbreakable while protection is on, unless the player has the command permission level. */
    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Returning 0.0 means breaking never progresses; players at or above
        // commandPermissionLevel get the normal speed, as does everyone when protection is off.
        // Example: with protection on and level 2 required, a level-0 player gets 0.0.
        if (GuildConfig.boardProtection() && !player.m_20310_(GuildConfig.commandPermissionLevel())) {
            return 0.0f;
        }
        return super.m_5880_(state, player, level, pos);
    }

    /**
     * Builds the protection notice from the yurussguild.board.protected translation key through
     * TextUtil.message.
     */
    public static Component protectionMessage() {
        return TextUtil.message(Component.m_237115_("yurussguild.board.protected"));
    }
}
