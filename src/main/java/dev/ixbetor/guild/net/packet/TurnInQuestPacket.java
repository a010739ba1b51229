/*
 * Client-to-server turn-in of a quest instance identified by UUID, which the server runs through
 * QuestService.turnIn for the sender. First the sender's f_36096_ must be a QuestBoardMenu that
 * also passes m_6875_ for this player; otherwise the player receives the need_board message and
 * nothing else happens. This handler gives no feedback on success, and only a failed result is
 * sent back as a message.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.board.QuestBoardMenu;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.util.TextUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server: turns in a quest instance.
 */
public record TurnInQuestPacket(UUID instanceId) {

    public static void encode(TurnInQuestPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.instanceId);
    }

    public static TurnInQuestPacket decode(FriendlyByteBuf buf) {
        return new TurnInQuestPacket(buf.m_130259_());
    }

    public static void handle(TurnInQuestPacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.server(context, (player, data) -> {
            // Only allowed while a valid quest board menu is open.
            if (!(player.f_36096_ instanceof QuestBoardMenu menu) || !menu.m_6875_(player)) {
                player.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.quest.need_board")));
                return;
            }
            QuestService.Result r = QuestService.turnIn(player, data, packet.instanceId);
            if (!r.ok()) {
                player.m_213846_(TextUtil.message(r.message()));
            }
        });
    }
}
