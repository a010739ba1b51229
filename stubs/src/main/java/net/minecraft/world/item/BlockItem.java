package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the game's item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Item.BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.m_49954_().translationKey();
    }

    /** canPlace: the state must be able to stand there */
    protected boolean m_40610_(BlockPlaceContext context, BlockState state) {
        return state.canSurvive(context.m_43725_(), context.m_8083_());
    }

    /** The game's placement: the state for the context, set in the level, the placer hook, one item used. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.m_5573_(context);
        if (state == null || !m_40610_(context, state)) {
            return InteractionResult.FAIL;
        }
        Level level = context.m_43725_();
        if (!level.m_7731_(context.m_8083_(), state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        block.m_6402_(level, context.m_8083_(), state, player, stack);
        if (player == null || !player.m_7500_()) {
            stack.m_41774_(1);
        }
        return InteractionResult.SUCCESS;
    }
}
