/*
 * Lists the item staged in the open market menu at the price the client sent. The handler first
 * checks that the staging slot is not empty, then takes the stack out of the menu and hands it to
 * MarketService.list. On failure the stack goes back into slot 0 of the listing container. On
 * success the player gets a confirmation with count, name and formatted price, and the first page
 * is re-sent.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.util.TextUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** C2S: list the staged item at a price. */
public record MarketListPacket(int price) {

    public static void encode(MarketListPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.price);
    }

    public static MarketListPacket decode(FriendlyByteBuf buf) {
        return new MarketListPacket(buf.m_130242_());
    }

    public static void handle(MarketListPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            if (!(player.f_36096_ instanceof MarketMenu menu)) {
                return;
            }
            // Peeks without removing, so an empty slot aborts before anything leaves the menu.
            ItemStack probe = menu.listingStack();
            if (probe.m_41619_()) {
                player.m_213846_(TextUtil.message(MarketService.Result.NO_ITEM.message()));
                return;
            }
            // The stack is removed from the menu here, which is why the failure branch below must
            // put it back.
            ItemStack staged = menu.takeListingStack();
            MarketService.Result result = MarketService.list(player, data, staged, packet.price);
            if (!result.ok()) {
                menu.listingContainer().m_6836_(0, staged); // refund: return the item to the staging slot
                player.m_213846_(TextUtil.message(result.message()));
            } else {
                menu.m_38946_();
                player.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.listed",
                    staged.m_41613_() + "x " + staged.m_41786_().getString(), TextUtil.formatCoins(packet.price))));
                // Re-render the first page so the new lot shows at once.
                MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false);
            }
        });
    }
}
