/*
 * Carries a quest instance id from client to server, where QuestService.abandon tries to drop that
 * instance for the sending player and their guild data. Only a failed result reaches the player,
 * as a chat message.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.util.TextUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** C2S: give up an in-progress quest instance. */
public record AbandonQuestPacket(UUID instanceId) {

    public static void encode(AbandonQuestPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.instanceId);
    }

    public static AbandonQuestPacket decode(FriendlyByteBuf buf) {
        return new AbandonQuestPacket(buf.m_130259_());
    }

    public static void handle(AbandonQuestPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            var result = QuestService.abandon(player, data, packet.instanceId);
            // Success sends nothing back from here; only the failure message is shown.
            if (!result.ok()) {
                player.m_213846_(TextUtil.message(result.message()));
            }
        });
    }
}
