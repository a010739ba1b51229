/*
 * Sends the quest board's offers from server to client as a count followed by each BoardOffer's
 * own serialized form. decode rebuilds the list with BoardOffer.read in the order encode wrote it,
 * and handle passes that list to ClientPacketHandler.onBoard.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.net.PacketHandling;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: the full quest board snapshot.
 */
public record SyncBoardPacket(List<BoardOffer> offers) {

    private static final int MAX_OFFERS = 128;

    public static void encode(SyncBoardPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.offers.size());
        for (BoardOffer offer : packet.offers) {
            offer.write(buf);
        }
    }

    public static SyncBoardPacket decode(FriendlyByteBuf buf) {
        // The count read is capped at MAX_OFFERS. For example, a received count of 200 gives a
        // list of 128 offers, and only 128 entries are read.
        int count = Math.min(MAX_OFFERS, buf.m_130242_());
        List<BoardOffer> offers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            offers.add(BoardOffer.read(buf));
        }
        return new SyncBoardPacket(offers);
    }

    public static void handle(SyncBoardPacket packet, Supplier<NetworkEvent.Context> context) {
        // The nested lambda defers any reference to ClientPacketHandler until
        // PacketHandling.client invokes the outer supplier.
        PacketHandling.client(context, () -> () -> ClientPacketHandler.onBoard(packet.offers));
    }
}
