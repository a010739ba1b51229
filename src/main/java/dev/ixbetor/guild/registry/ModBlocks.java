/*
 * Registers the board block and its part block under the yurussguild namespace, reachable through
 * their RegistryObject handles only after register attaches BLOCKS to the mod bus.
 */
package dev.ixbetor.guild.registry;

import dev.ixbetor.guild.board.GuildBoardBlock;
import dev.ixbetor.guild.board.GuildBoardPartBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "yurussguild");

    public static final RegistryObject<Block> GUILD_BOARD =
            BLOCKS.register("guild_board", GuildBoardBlock::new);

    /**
     * ModItems registers no item for this block.
     */
    public static final RegistryObject<Block> GUILD_BOARD_PART =
            BLOCKS.register("guild_board_part", GuildBoardPartBlock::new);

    private ModBlocks() {}

    /**
     * Must run while the mod is constructed, before registry events fire.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
