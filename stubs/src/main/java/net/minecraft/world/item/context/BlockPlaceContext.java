package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for the game's block placement context: who places what where, looking which way. */
public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction looking;

    public BlockPlaceContext(Level level, Player player, ItemStack stack, BlockPos pos, Direction looking) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.pos = pos;
        this.looking = looking;
    }

    /** getLevel */
    public Level m_43725_() {
        return level;
    }

    /** getClickedPos */
    public BlockPos m_8083_() {
        return pos;
    }

    /** getHorizontalDirection: the way the player looks */
    public Direction m_8125_() {
        return looking;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    /** The clicked cell must be free to take a block. */
    public boolean canPlace() {
        return level.m_8055_(pos).m_247087_();
    }
}
