/*
 * Registers three menu types (quest board, guild shop and market) in a deferred register that
 * register attaches to the mod bus.
 */
package dev.ixbetor.guild.registry;

import dev.ixbetor.guild.board.QuestBoardMenu;
import dev.ixbetor.guild.economy.GuildShopMenu;
import dev.ixbetor.guild.market.MarketMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "yurussguild");

    /**
     * IForgeMenuType.create takes a factory that also receives a packet buffer, so each menu
     * constructor must accept a window id, the player inventory and that buffer of extra opening
     * data.
     */
    public static final RegistryObject<MenuType<QuestBoardMenu>> QUEST_BOARD =
            MENUS.register("quest_board", () -> IForgeMenuType.create(QuestBoardMenu::new));

    public static final RegistryObject<MenuType<GuildShopMenu>> GUILD_SHOP =
            MENUS.register("guild_shop", () -> IForgeMenuType.create(GuildShopMenu::new));

    public static final RegistryObject<MenuType<MarketMenu>> MARKET =
            MENUS.register("market", () -> IForgeMenuType.create(MarketMenu::new));

    private ModMenus() {}

    /**
     * Call once during mod construction; menu types are fixed after registration.
     */
    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
