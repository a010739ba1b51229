package dev.ixbetor.guild.board;

import dev.ixbetor.guild.registry.ModBlocks;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Structure helpers for the 3×3×1 board: per-part hitbox shapes (rotated from the NORTH-facing
 * reference), footprint clearance, the core↔part mapping, assembly and dismantling.
 */
public final class BoardStructure {

    /**
     * Set while the current thread dismantles a board, so the removal hooks of the board blocks
     * don't clear or dismantle the structure a second time.
     */
    private static final ThreadLocal<Boolean> DISMANTLING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    // Board depth spans z 5..9 in the north-facing frame; legs are 4 units wide.
    private static final double FRONT = 5.0;
    private static final double BACK = 9.0;
    private static final double LEG = 4.0;

    private static final Map<Direction, VoxelShape> PANEL = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> LEG_LEFT = new EnumMap<>(Direction.class);
    private static final Map<Direction, VoxelShape> LEG_RIGHT = new EnumMap<>(Direction.class);

    static {
        // The panel covers the full block width. Only the leg row uses the narrow leg boxes.
        fill(PANEL, Block.m_49796_(0, 0, FRONT, 16, 16, BACK));
        fill(LEG_LEFT, Block.m_49796_(0, 0, FRONT, LEG, 16, BACK));
        fill(LEG_RIGHT, Block.m_49796_(16 - LEG, 0, FRONT, 16, 16, BACK));
    }

    /**
     * Each rotate() is one quarter turn, so NORTH, EAST, SOUTH and WEST are successive turns of
     * the north shape.
     */
    private static void fill(Map<Direction, VoxelShape> target, VoxelShape north) {
        target.put(Direction.NORTH, north);
        target.put(Direction.EAST, rotate(north));
        target.put(Direction.SOUTH, rotate(rotate(north)));
        target.put(Direction.WEST, rotate(rotate(rotate(north))));
    }

    private BoardStructure() {
    }

    /** Hitbox of {@code segment} for a board facing {@code facing}. */
    public static VoxelShape shape(Direction facing, BoardSegment segment) {
        Map<Direction, VoxelShape> table = PANEL;
        // Any leg-row segment that isn't on the left edge, the centre included, gets the right-leg
        // table.
        if (segment.isLegRow()) {
            table = segment.isLeftEdge() ? LEG_LEFT : LEG_RIGHT;
        }
        // A facing with no entry, such as a vertical one, falls back to the north shape.
        return table.getOrDefault(facing, table.get(Direction.NORTH));
    }

    // Quarter turn about +Y: (x, y, z) → (1 - z, y, x).
    private static VoxelShape rotate(VoxelShape shape) {
        // The one-element array lets the lambda accumulate a result. Coordinates here are in block
        // units (0..1). Mapping x1..x2 / z1..z2 to 1-z2..1-z1 / x1..x2 keeps each minimum below
        // its maximum. For example, a box at x 0..1, z 5/16..9/16 becomes x 7/16..11/16, z 0..1.
        VoxelShape[] result = {Shapes.m_83040_()};
        shape.m_83286_((x1, y1, z1, x2, y2, z2) -> result[0] = Shapes.m_83110_(result[0],
                Shapes.m_83048_(1.0 - z2, y1, x1, 1.0 - z1, y2, x2)));
        return result[0];
    }

    /**
     * True when every segment position of the structure is replaceable and inside the build
     * height.
     */
    public static boolean hasRoom(LevelReader level, BlockPos core, Direction facing) {
        for (BoardSegment segment : BoardSegment.all()) {
            BlockPos pos = segment.offsetFrom(core, facing);
            // A single blocked or out-of-height cell rejects the whole footprint.
            if (!level.m_8055_(pos).m_247087_()) {
                return false;
            }
            if (level.m_151570_(pos)) {
                return false;
            }
        }
        return true;
    }

    /** The core's block entity reached through any segment, or {@code null}. */
    @Nullable
    public static GuildBoardBlockEntity coreEntity(LevelReader level, BlockPos pos, BlockState state) {
        BlockPos core = corePos(pos, state);
        if (core == null) {
            return null;
        }
        return level.m_7702_(core) instanceof GuildBoardBlockEntity be ? be : null;
    }

    /** The core's world position given one of its segments' state, or {@code null}. */
    @Nullable
    public static BlockPos corePos(BlockPos pos, BlockState state) {
        if (state.m_60713_(ModBlocks.GUILD_BOARD.get())) {
            return pos;
        }
        if (state.m_60713_(ModBlocks.GUILD_BOARD_PART.get())) {
            Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
            return state.m_61143_(GuildBoardPartBlock.SEGMENT).coreFrom(pos, facing);
        }
        return null;
    }

    /** Places the part blocks around {@code core}. */
    public static void assemble(LevelAccessor level, BlockPos core, Direction facing) {
        BlockState part = ModBlocks.GUILD_BOARD_PART.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
        for (BoardSegment segment : BoardSegment.all()) {
            if (!segment.isCore()) {
                // The core cell is skipped because the caller has already placed the board block
                // there.
                level.m_7731_(segment.offsetFrom(core, facing),
                        part.m_61124_(GuildBoardPartBlock.SEGMENT, segment), 3);
            }
        }
    }

    /**
     * Swaps every part belonging to {@code core} for air, without drops.
     */
    public static void clearParts(LevelAccessor level, BlockPos core, Direction facing) {
        for (BoardSegment segment : BoardSegment.all()) {
            if (segment.isCore()) {
                continue;
            }
            BlockPos pos = segment.offsetFrom(core, facing);
            BlockState state = level.m_8055_(pos);
            // A part is cleared only when its own state points back to this core. Parts of a
            // neighbouring board are never removed.
            if (state.m_60713_(ModBlocks.GUILD_BOARD_PART.get()) && core.equals(corePos(pos, state))) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 35);
            }
        }
    }

    /**
     * Removes a structure from any of its segments: clears every part and destroys the core block,
     * dropping it only when {@code dropItem} is set.
     */
    public static void dismantle(Level level, BlockPos pos, BlockState state, boolean dropItem) {
        // This guard stops the core's removal hooks from clearing or dismantling the structure a
        // second time.
        if (DISMANTLING.get()) {
            // Already inside a dismantle on this thread.
            return;
        }
        BlockPos core = corePos(pos, state);
        if (core == null) {
            return;
        }
        BlockState coreState = level.m_8055_(core);
        // The facing comes from the core when it is still a board; otherwise it is taken from the
        // segment that triggered the dismantle.
        Direction facing = coreState.m_60713_(ModBlocks.GUILD_BOARD.get())
                ? coreState.m_61143_(HorizontalDirectionalBlock.f_54117_)
                : state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        Boolean prev = DISMANTLING.get();
        DISMANTLING.set(Boolean.TRUE);
        try {
            clearParts(level, core, facing);
            if (coreState.m_60713_(ModBlocks.GUILD_BOARD.get())) {
                level.m_46961_(core, dropItem);
            }
        } finally {
            // The previous value is restored rather than FALSE, so a nested dismantle doesn't end
            // the outer one's guard early.
            DISMANTLING.set(prev);
        }
    }

    /** Whether the current thread is inside a board dismantle. */
    public static boolean isDismantling() {
        return DISMANTLING.get();
    }
}
