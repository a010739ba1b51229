/*
 * Sends a shop sale, an item id string and a count, from client to server, where it is run through
 * ShopService.sell for the sending player. The wire order is id then count, bounded by MAX_ID on
 * both sides exactly as in the buy packet. The sale runs only while the player's f_36096_ is a
 * GuildShopMenu. Success plays the coin sound; failure sends the result message.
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

public record ShopSellPacket(String itemId, int count) {

    /**
     * Shared by encode and decode so the id length limit matches on both ends.
     */
    private static final int MAX_ID = 256;

    public static void encode(ShopSellPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.itemId, MAX_ID);
        buf.m_130130_(packet.count);
    }

    public static ShopSellPacket decode(FriendlyByteBuf buf) {
        return new ShopSellPacket(buf.m_130136_(MAX_ID), buf.m_130242_());
    }

    public static void handle(ShopSellPacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.server(context, (player, data) -> {
            if (!(player.f_36096_ instanceof GuildShopMenu)) {
                return;
            }
            ShopService.Result result = ShopService.sell(player, data, packet.itemId, packet.count);
            if (result.ok()) {
                // Pitch 1.2, against the buy packet's 1.0, makes a sale sound different from a
                // purchase while using the same coin sound.
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        ModSounds.COIN.get(), SoundSource.PLAYERS, 0.5f, 1.2f);
            } else {
                player.m_213846_(TextUtil.message(result.message()));
            }
        });
    }
}
