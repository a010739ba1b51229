package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.economy.GuildShopMenu;
import dev.ixbetor.guild.economy.ShopScreenOpener;
import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketScreenOpener;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.PacketHandling;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: switch between the guild screens — the Shop, the player Marketplace, or the Mail view.
 *
 * <p>Only honored while a {@link GuildShopMenu} or {@link MarketMenu} is the player's open menu; this
 * guards against a scripted C2S with no guild screen open. For {@link Target#MAIL} the player's
 * mailbox is sent via {@link OpenMailPacket}.
 */
public record OpenGuildScreenPacket(Target target) {

    /**
     * The switch in handle has a case for each target. A new constant with no case there would be
     * silently ignored.
     */
    public enum Target { SHOP, MARKET, MAIL }

    public static void encode(OpenGuildScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.target);
    }

    public static OpenGuildScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenGuildScreenPacket(buf.m_130066_(Target.class));
    }

    public static void handle(OpenGuildScreenPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // Only honor this while a guild screen (the shop or the market) is the open menu.
            boolean inGuildScreen = player.f_36096_ instanceof GuildShopMenu
                || player.f_36096_ instanceof MarketMenu;
            // Without an open guild menu the request is dropped silently, so the shop, market or
            // mail cannot be opened from anywhere else.
            if (!inGuildScreen) {
                return;
            }
            // SHOP and MARKET may be chosen from either guild menu, so the player can switch in
            // both directions.
            switch (packet.target) {
                case SHOP -> ShopScreenOpener.open(player);
                case MARKET -> MarketScreenOpener.open(player);
                // Push the player's mailbox to the client.
                case MAIL -> GuildNetwork.toPlayer(player, new OpenMailPacket(data.mailbox()));
            }
        });
    }
}
