/*
 * Opens the market menu for a player on the server side, then sends that player the first
 * catalogue page. The menu and the page packet are sent separately, one after the other.
 */
package dev.ixbetor.guild.market;

import dev.ixbetor.guild.net.packet.MarketPagePacket;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkHooks;

/** Serverside helper to open the market screen for a player. */
public final class MarketScreenOpener {

    private MarketScreenOpener() {
    }

    public static void open(ServerPlayer player) {
        MenuProvider provider = new SimpleMenuProvider(
            (containerId, inventory, p) -> new MarketMenu(containerId, inventory),
            Component.m_237115_("yurussguild.screen.market")
        );
        // The extra-data writer is empty, so nothing beyond the menu itself is written for the
        // client.
        NetworkHooks.openScreen(player, provider, buf -> {
        });
        // The first page uses no search text, page 0 and TIME_ASC order, and is sent right after
        // the screen opens.
        MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false);
    }
}
