/*
 * Sends a shop purchase, an item id string and a count, from client to server, where it is run
 * through ShopService.buy for the sending player. encode writes the id first and the count second,
 * and decode must read them back in that order. The purchase is attempted only while the player's
 * f_36096_ is a GuildShopMenu. A successful result plays the coin sound; a failed one is reported
 * back as a message.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.economy.GuildShopMenu;
import dev.ixbetor.guild.economy.ShopService;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.registry.ModSounds;
import dev.ixbetor.guild.util.TextUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public record ShopBuyPacket(String itemId, int count) {

    /**
     * Both encode and decode use this one constant, so the two sides always agree on the longest
     * id accepted.
     */
    private static final int MAX_ID = 256;

    public static void encode(ShopBuyPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.itemId, MAX_ID);
        buf.m_130130_(packet.count);
    }

    public static ShopBuyPacket decode(FriendlyByteBuf buf) {
        return new ShopBuyPacket(buf.m_130136_(MAX_ID), buf.m_130242_());
    }

    public static void handle(ShopBuyPacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.server(context, (player, data) -> {
            if (!(player.f_36096_ instanceof GuildShopMenu)) {
                return;
            }
            // Packets sent with any other menu open return before this point, so buy is reached
            // only from the shop screen.
            ShopService.Result result = ShopService.buy(player, data, packet.itemId, packet.count);
            if (result.ok()) {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        ModSounds.COIN.get(), SoundSource.PLAYERS, 0.5f, 1.0f);
            } else {
                player.m_213846_(TextUtil.message(result.message()));
            }
        });
    }
}
