/*
 * Sends one page of market data from server to client. The wire order is lots, then requests, then
 * page index, page count and the mineOnly flag, and decode must read them back in exactly that
 * order. Each lot and request serializes itself through its own write and read methods. On the
 * client, all five values go to ClientPacketHandler.onMarketPage.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.market.MarketLot;
import dev.ixbetor.guild.market.MarketRequest;
import dev.ixbetor.guild.net.PacketHandling;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: one page of the guild market/request book plus the
 * pagination metadata (current page and total pages).
 */
public record SyncMarketPagePacket(List<MarketLot> lots, List<MarketRequest> requests,
                                   int page, int pageCount, boolean mineOnly) {

    /**
     * Caps the lot count read in decode. The request count below uses the same limit, written as a
     * literal 256.
     */
    private static final int MAX_LOTS = 256;

    public static void encode(SyncMarketPagePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.lots.size());
        for (MarketLot lot : packet.lots) {
            lot.write(buf);
        }
        buf.m_130130_(packet.requests.size());
        for (MarketRequest request : packet.requests) {
            request.write(buf);
        }
        buf.m_130130_(packet.page);
        buf.m_130130_(packet.pageCount);
        buf.writeBoolean(packet.mineOnly);
    }

    public static SyncMarketPagePacket decode(FriendlyByteBuf buf) {
        // A received lot count of 300 builds and reads 256 lots. Values at or under 256 pass
        // through unchanged.
        int lotCount = Math.min(MAX_LOTS, buf.m_130242_());
        List<MarketLot> lots = new ArrayList<>(lotCount);
        for (int i = 0; i < lotCount; i++) {
            lots.add(MarketLot.read(buf));
        }
        int requestCount = Math.min(256, buf.m_130242_());
        List<MarketRequest> requests = new ArrayList<>(requestCount);
        for (int i = 0; i < requestCount; i++) {
            requests.add(MarketRequest.read(buf));
        }
        // Java evaluates constructor arguments left to right. That makes the two counts and the
        // flag read in the same order encode wrote them, so reordering these arguments would swap
        // page and pageCount.
        return new SyncMarketPagePacket(lots, requests, buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncMarketPagePacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.client(context, () -> () -> ClientPacketHandler.onMarketPage(packet.lots, packet.requests,
                packet.page, packet.pageCount, packet.mineOnly));
    }
}
