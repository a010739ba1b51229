/*
 * Wires the client half of the guild menus at two moments: once during mod setup, where each of
 * three menu types gets a screen factory, and at every logout, where the static mirrors in
 * ClientGuildData return to their defaults. The two handlers share no state and listen on
 * different event buses.
 */
package dev.ixbetor.guild.client;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.client.screen.MarketScreen;
import dev.ixbetor.guild.client.screen.QuestBoardScreen;
import dev.ixbetor.guild.client.screen.ShopScreen;
import dev.ixbetor.guild.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-only setup: registers the menu screens and clears client caches on logout so a relog never shows the previous session's data. */
@Mod.EventBusSubscriber(modid = "yurussguild", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup
{
    private ClientSetup() { }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event)
    {
        // enqueueWork defers registration to the main thread, since the setup event may fire on a
        // parallel loading thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.QUEST_BOARD.get(), (menu, inventory, title) -> new QuestBoardScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.GUILD_SHOP.get(), (menu, inventory, title) -> new ShopScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenus.MARKET.get(), (menu, inventory, title) -> new MarketScreen(menu, inventory, title));
            IxbetorGuild.logger().info("{}Client screens registered", IxbetorGuild.LOG_PREFIX);
        });
    }

    /**
     * With no bus given this listens on Forge's game event bus, where logout events are posted.
     */
    @Mod.EventBusSubscriber(modid = "yurussguild", value = Dist.CLIENT)
    public static final class Connection
    {
        private Connection() { }

        @SubscribeEvent
        public static void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event)
        {
            ClientGuildData.reset();
        }
    }
}
