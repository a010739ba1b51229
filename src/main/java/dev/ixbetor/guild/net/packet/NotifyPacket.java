/*
 * Server-to-client toast: a Type and a chat Component are written in that order and read back in
 * the same order, then shown through ClientPacketHandler.onNotify.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.net.PacketHandling;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/** S2C: a flash notification toast. */
public record NotifyPacket(Type type, Component message) {
    /**
     * Decoding looks the value up in this enum's class, so both sides must have the same
     * constants.
     */
    public enum Type { INFO, SUCCESS, WARNING, ERROR }

    public static void encode(NotifyPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.type);
        buf.m_130083_(packet.message);
    }

    public static NotifyPacket decode(FriendlyByteBuf buf) {
        return new NotifyPacket(buf.m_130066_(Type.class), buf.m_130238_());
    }

    public static void handle(NotifyPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.client(ctx, () -> () -> ClientPacketHandler.onNotify(packet.type, packet.message));
    }
}
