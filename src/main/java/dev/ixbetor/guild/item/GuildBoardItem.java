package dev.ixbetor.guild.item;

import dev.ixbetor.guild.board.BoardStructure;
import dev.ixbetor.guild.registry.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The item that places the guild board. It stacks to one, always shows the
 * enchantment glint and carries a translated three-line tooltip.
 */
public final class GuildBoardItem extends BlockItem {
    public GuildBoardItem() {
        super(ModBlocks.GUILD_BOARD.get(), new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    @Override
    protected boolean m_40610_(BlockPlaceContext context, BlockState state) {
        // Besides the vanilla checks, the whole board structure needs room
        // for the facing the block would be placed with.
        if (!super.m_40610_(context, state)) {
            return false;
        }
        // Room is checked with the facing taken from the state about to be placed, so the
        // structure check and the placed block agree on direction. When the vanilla checks fail,
        // the structure is never probed.
        return BoardStructure.hasRoom(
                context.m_43725_(),
                context.m_8083_(),
                state.m_61143_(HorizontalDirectionalBlock.f_54117_));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The lang files need all three keys: desc, size and hint. The hint is drawn dimmer than
        // the other two lines.
        tooltip.add(Component.m_237115_("yurussguild.item.guild_board.desc")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("yurussguild.item.guild_board.size")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("yurussguild.item.guild_board.hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Always rendered with the enchantment glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
