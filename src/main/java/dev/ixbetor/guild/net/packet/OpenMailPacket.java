/*
 * Sends the player's mailbox stacks to the client, which hands the decoded list to
 * ClientPacketHandler.onMail. MailClaimPacket and OpenGuildScreenPacket send it to show or refresh
 * the mail view.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: open the mail viewer with the player's mailbox snapshot, sent as a varint count followed by
 * each stack. Decoding reads at most 54 stacks.
 */
public record OpenMailPacket(List<ItemStack> contents) {

    public static void encode(OpenMailPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.contents.size());
        for (ItemStack stack : packet.contents) {
            buf.m_130055_(stack);
        }
    }

    public static OpenMailPacket decode(FriendlyByteBuf buf) {
        // The count read from the buffer is clamped to GuildPlayerData.MAILBOX_LIMIT before it
        // sizes the list, so a huge count cannot force a huge allocation or loop.
        int size = Math.min(GuildPlayerData.MAILBOX_LIMIT, buf.m_130242_());
        List<ItemStack> contents = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            contents.add(buf.m_130267_());
        }
        return new OpenMailPacket(contents);
    }

    public static void handle(OpenMailPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // ClientPacketHandler is referenced only inside the inner lambda.
        PacketHandling.client(ctx, () -> () -> ClientPacketHandler.onMail(packet.contents));
    }
}
