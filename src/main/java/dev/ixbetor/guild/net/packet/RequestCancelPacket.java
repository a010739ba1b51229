/*
 * Asks the server to cancel one of the player's buy requests by id, and is ignored unless a
 * MarketMenu is open. MarketService.cancelRequest gets the player, their guild data and the id,
 * and failures are messaged. Whatever the result, the first page of all requests is then re-sent,
 * unfiltered and in time-ascending order.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.util.TextUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** C2S: cancel one of your own open requests. */
public record RequestCancelPacket(UUID requestId) {

    public static void encode(RequestCancelPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.requestId);
    }

    public static RequestCancelPacket decode(FriendlyByteBuf buf) {
        return new RequestCancelPacket(buf.m_130259_());
    }

    public static void handle(RequestCancelPacket p, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // Dropped with no reply and no page refresh when the market is not the open menu.
            if (!(player.f_36096_ instanceof MarketMenu)) return;
            MarketService.Result result = MarketService.cancelRequest(player, data, p.requestId);
            if (!result.ok()) {
                player.m_213846_(TextUtil.message(result.message()));
            }
            // Re-render the Requests tab (the one the action happened on).
            MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false, true);
        });
    }
}
