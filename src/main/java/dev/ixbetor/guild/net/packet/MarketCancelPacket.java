/*
 * Asks the server to cancel a lot by id, but only while a MarketMenu is open. MarketService.cancel
 * receives just the player and the id, not the guild data, and a failure is messaged. Whatever the
 * outcome, the first page is re-sent filtered to the player's own lots.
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

/** C2S: cancel one of your own active lots. */
public record MarketCancelPacket(UUID lotId) {

    public static void encode(MarketCancelPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.lotId);
    }

    public static MarketCancelPacket decode(FriendlyByteBuf buf) {
        return new MarketCancelPacket(buf.m_130259_());
    }

    public static void handle(MarketCancelPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // With no open MarketMenu there is no cancel and no page refresh.
            if (!(player.f_36096_ instanceof MarketMenu)) {
                return;
            }
            MarketService.Result result = MarketService.cancel(player, packet.lotId);
            if (!result.ok()) {
                player.m_213846_(TextUtil.message(result.message()));
            }
            // Show the player's own listings (Mine-only) after a cancel.
            MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, true);
        });
    }
}
