package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.market.MarketLot;
import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketRequest;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.PacketHandling;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: search / sort / page / tab for the market screen. Sort is an enum <em>ordinal</em> (byte),
 * wrapped into range; negative pages become 0. The reply is a {@link SyncMarketPagePacket} carrying
 * either the active listings or the active requests, depending on {@code requests}.
 */
public record MarketPagePacket(int page, String search, byte sort, boolean mineOnly, boolean requests) {
    /**
     * Encode and decode both use this limit, so the search text is capped at 64 on both sides.
     */
    public static final int MAX_SEARCH = 64;

    /**
     * The field order must match decode: page, search, sort, mineOnly, requests.
     */
    public static void encode(MarketPagePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.page);
        buf.m_130072_(packet.search, MAX_SEARCH);
        buf.writeByte(packet.sort);
        buf.writeBoolean(packet.mineOnly);
        buf.writeBoolean(packet.requests);
    }

    public static MarketPagePacket decode(FriendlyByteBuf buf) {
        return new MarketPagePacket(buf.m_130242_(), buf.m_130136_(MAX_SEARCH), buf.readByte(),
            buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(MarketPagePacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // Paging is answered only while the market menu is open. Otherwise there is no reply.
            if (!(player.f_36096_ instanceof MarketMenu)) {
                return;
            }
            MarketService.Sort[] sorts = MarketService.Sort.values();
            // floorMod keeps any byte in range, negatives included. With 3 sorts, -1 maps to 2 and
            // 7 maps to 1.
            MarketService.Sort sort = sorts[Math.floorMod(packet.sort, sorts.length)];
            int page = Math.max(0, packet.page); // negative pages become the first page
            sendCurrentPage(player, packet.search, page, sort, packet.mineOnly, packet.requests);
        });
    }

    /** Send a page of the active listings to this player. */
    public static void sendCurrentPage(ServerPlayer player, String search, int page,
                                        MarketService.Sort sort, boolean mineOnly) {
        // The five-argument form always shows listings, never requests.
        sendCurrentPage(player, search, page, sort, mineOnly, false);
    }

    /**
     * Send a page of the listings or of the requests to this player. Also used by the list / buy /
     * cancel / request packets to refresh the market screen without closing it.
     */
    public static void sendCurrentPage(ServerPlayer player, String search, int page,
                                        MarketService.Sort sort, boolean mineOnly, boolean requests) {
        // Mine-only scopes the list to the viewer's own entries.
        UUID filter = mineOnly ? player.m_20148_() : null;
        // Exactly one of the two lists in the reply is filled, and the other is sent empty.
        if (requests) {
            List<MarketRequest> slice = MarketService.requestPage(player.f_8924_, search, sort, page, filter);
            // The page count uses the same search and filter as the slice. The requested page is
            // not clamped against it here.
            int pageCount = MarketService.requestPageCount(player.f_8924_, search, filter);
            GuildNetwork.toPlayer(player, new SyncMarketPagePacket(List.of(), slice, page, pageCount, mineOnly));
            return;
        }
        List<MarketLot> slice = MarketService.page(player.f_8924_, search, sort, page, filter);
        int pageCount = MarketService.pageCount(player.f_8924_, search, filter);
        GuildNetwork.toPlayer(player, new SyncMarketPagePacket(slice, List.of(), page, pageCount, mineOnly));
    }
}
