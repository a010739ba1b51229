/*
 * Carries a market request id from client to server, where the server asks MarketService to fulfil
 * that request for the sending player. The id travels as the only field, so encode and decode stay
 * symmetric. The attempt runs only while the player's f_36096_ is a MarketMenu. On success a coin
 * sound plays at the player; on failure the result message is sent back. In both cases a fresh
 * market page follows.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.registry.ModSounds;
import dev.ixbetor.guild.util.TextUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: fulfils a market request while the market menu is open.
 */
public record RequestFulfillPacket(UUID requestId) {

    public static void encode(RequestFulfillPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.requestId);
    }

    public static RequestFulfillPacket decode(FriendlyByteBuf buf) {
        return new RequestFulfillPacket(buf.m_130259_());
    }

    public static void handle(RequestFulfillPacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.server(context, (player, data) -> {
            // Any other open menu drops the packet silently: the player gets no message and no
            // page is resent.
            if (!(player.f_36096_ instanceof MarketMenu)) {
                return;
            }
            MarketService.Result result = MarketService.fulfill(player, data, packet.requestId);
            if (result.ok()) {
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        ModSounds.COIN.get(), SoundSource.PLAYERS, 0.6f, 1.0f);
            } else {
                player.m_213846_(TextUtil.message(result.message()));
            }
            // Re-send the market page after the attempt.
            MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false, true);
        });
    }
}
