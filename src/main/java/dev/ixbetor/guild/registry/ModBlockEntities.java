/*
 * Holds the block entity types in a deferred register that creates them when the game's registry
 * event fires, once register has attached it to the mod bus.
 */
package dev.ixbetor.guild.registry;

import dev.ixbetor.guild.board.GuildBoardBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "yurussguild");

    /**
     * The block is looked up inside the supplier because ModBlocks.GUILD_BOARD has no value until
     * blocks are registered, and this type is valid only on that block.
     */
    public static final RegistryObject<BlockEntityType<GuildBoardBlockEntity>> GUILD_BOARD =
            BLOCK_ENTITIES.register("guild_board", () -> BlockEntityType.Builder
                    .m_155273_(GuildBoardBlockEntity::new, new Block[]{ModBlocks.GUILD_BOARD.get()})
                    .m_58966_(null));

    private ModBlockEntities() {}

    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
