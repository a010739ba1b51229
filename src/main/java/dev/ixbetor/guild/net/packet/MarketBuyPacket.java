/*
 * Asks the server to buy a market lot by id. The handler acts only while a MarketMenu is open and
 * lets MarketService.buy decide the outcome. It plays a coin sound on success or messages the
 * reason on failure, then re-sends the first time-ascending page of all listings either way.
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

/** C2S: buy a market lot. */
public record MarketBuyPacket(UUID lotId) {

    public static void encode(MarketBuyPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.lotId);
    }

    public static MarketBuyPacket decode(FriendlyByteBuf buf) {
        return new MarketBuyPacket(buf.m_130259_());
    }

    public static void handle(MarketBuyPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // A buy sent while another menu or none is open is dropped with no reply and no page
            // refresh.
            if (!(player.f_36096_ instanceof MarketMenu)) {
                return;
            }
            MarketService.Result result = MarketService.buy(player, data, packet.lotId);
            if (result.ok()) {
                // Coin sound at volume 0.6 and pitch 1.0, placed at the player's block position.
                player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.COIN.get(), SoundSource.PLAYERS, 0.6f, 1.0f);
            } else {
                player.m_213846_(TextUtil.message(result.message()));
            }
            // Re-send the page either way so the client reflects any changes.
            MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false);
        });
    }
}
