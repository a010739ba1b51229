/*
 * Registers the guild coin and board items; ModCreativeTab reads both handles to build its tab, so
 * renaming or removing either here breaks that listing.
 */
package dev.ixbetor.guild.registry;

import dev.ixbetor.guild.item.GuildBoardItem;
import dev.ixbetor.guild.item.GuildCoinItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "yurussguild");

    public static final RegistryObject<Item> GUILD_COIN =
            ITEMS.register("guild_coin", GuildCoinItem::new);

    /**
     * Shares the guild_board path with the block in ModBlocks, which is allowed because items and
     * blocks live in separate registries.
     */
    public static final RegistryObject<Item> GUILD_BOARD =
            ITEMS.register("guild_board", GuildBoardItem::new);

    private ModItems() {}

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
