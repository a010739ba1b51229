package net.minecraftforge.event.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's block events. */
public class BlockEvent extends Event {
    private final Level level;
    private final BlockState state;

    /**
     * No block position here; Forge's event also takes a BlockPos.
     */
    public BlockEvent(Level level, BlockState state) {
        this.level = level;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getState() {
        return state;
    }

    /** A player is about to break a block; canceling keeps it. */
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Level level, BlockState state, Player player) {
            super(level, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }
}
