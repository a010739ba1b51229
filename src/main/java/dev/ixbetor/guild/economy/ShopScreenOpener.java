/*
 * Opens the shop menu for a player. A single snapshot of the entry list feeds both the server-side
 * menu and the packet payload, so the client rebuilds exactly the same entries. The payload is a
 * count followed by each entry, which matches the order the client constructor reads.
 */
package dev.ixbetor.guild.economy;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkHooks;

/** Opens the shop for one player, sending the entry list along with the menu. */
public final class ShopScreenOpener {

    private ShopScreenOpener() {}

    public static void open(ServerPlayer player) {
        // Read once, so a reload happening while the screen opens cannot give the two sides
        // different lists.
        List<ShopEntry> entries = ShopService.entries();
        MenuProvider provider = new SimpleMenuProvider(
                (containerId, inventory, p) -> new GuildShopMenu(containerId, inventory, entries),
                Component.m_237115_("yurussguild.screen.shop"));

        NetworkHooks.openScreen(player, provider, buf -> {
            buf.m_130130_(entries.size());
            for (ShopEntry entry : entries) {
                entry.write(buf);
            }
        });
    }
}
