package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for the game's block behaviour: the overridable hooks a block has, with the game's defaults. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean isReplaceable() {
        return properties.replaceable;
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** getShape */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.air ? Shapes.m_83040_() : Shapes.block();
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getDestroyProgress: share of the block broken per tick of mining */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Ignores the player, as if dig speed 1 with the right tool (divide by 30); the game uses
        // the player's speed and 100 for a wrong tool. destroyTime 1.5 gives 1/45, about 45 ticks.
        if (properties.destroyTime < 0) {
            return 0.0F;
        }
        return properties.destroyTime == 0 ? 1.0F : 1.0F / properties.destroyTime / 30.0F;
    }

    /** onRemove: a block entity goes with its block */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !state.m_60713_(newState.m_60734_())) {
            level.removeBlockEntity(pos);
        }
    }

    /** canSurvive */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** updateShape */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level,
            BlockPos pos, BlockPos neighbourPos) {
        return state;
    }

    /** Stand-in for the block properties. */
    public static class Properties {
        /**
         * Defaults to stone, where the game's default map color is none.
         */
        MapColor mapColor = MapColor.STONE;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean canOcclude = true;
        boolean hasCollision = true;
        PushReaction pushReaction = PushReaction.NORMAL;
        boolean air;
        boolean replaceable;

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** noCollission */
        public Properties m_60910_() {
            // The game's noCollission also turns off occlusion; this one leaves canOcclude as it
            // is.
            this.hasCollision = false;
            return this;
        }

        /** pushReaction */
        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        public Properties air() {
            this.air = true;
            // Also sets replaceable and no collision, which the game's air() leaves to other
            // builder calls.
            this.replaceable = true;
            this.hasCollision = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
