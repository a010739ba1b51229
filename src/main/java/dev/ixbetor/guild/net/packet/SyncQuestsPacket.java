/*
 * Sends the full list of quest definitions from server to client as a count followed by each
 * QuestDefinition's own serialized form. decode reads them back with QuestDefinition.read in the
 * same order, and handle passes the list to ClientPacketHandler.onQuests.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.quest.QuestDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client: the full quest definition registry.
 */
public record SyncQuestsPacket(List<QuestDefinition> definitions) {

    /**
     * The upper bound on the definition count read in decode. A count of 5000 yields 4096
     * definitions.
     */
    private static final int MAX_QUESTS = 4096;

    public static void encode(SyncQuestsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.definitions.size());
        for (QuestDefinition definition : packet.definitions) {
            definition.write(buf);
        }
    }

    public static SyncQuestsPacket decode(FriendlyByteBuf buf) {
        int count = Math.min(MAX_QUESTS, buf.m_130242_());
        List<QuestDefinition> definitions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            definitions.add(QuestDefinition.read(buf));
        }
        return new SyncQuestsPacket(definitions);
    }

    public static void handle(SyncQuestsPacket packet, Supplier<NetworkEvent.Context> context) {
        // As in the other sync packets, the outer supplier delays touching ClientPacketHandler
        // until PacketHandling.client calls it.
        PacketHandling.client(context, () -> () -> ClientPacketHandler.onQuests(packet.definitions));
    }
}
