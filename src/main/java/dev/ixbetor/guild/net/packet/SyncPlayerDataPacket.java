/*
 * Carries the receiving player's GuildPlayerData from server to client. encode delegates to
 * writeSync, and decode fills a new GuildPlayerData through readSync, so those two methods alone
 * define the wire format. handle passes the decoded object to ClientPacketHandler.onPlayerData. It
 * is a plain class with one final field and an accessor, unlike the sibling record packets.
 */
package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.client.ClientPacketHandler;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client: guild data of the receiving player. */
public final class SyncPlayerDataPacket {

    private final GuildPlayerData data;

    public SyncPlayerDataPacket(GuildPlayerData data) {
        this.data = data;
    }

    public GuildPlayerData data() {
        return data;
    }

    public static void encode(SyncPlayerDataPacket packet, FriendlyByteBuf buf) {
        packet.data.writeSync(buf);
    }

    public static SyncPlayerDataPacket decode(FriendlyByteBuf buf) {
        // Each decode builds a fresh instance for readSync to populate, so no data from an earlier
        // sync is carried over.
        GuildPlayerData data = new GuildPlayerData();
        data.readSync(buf);
        return new SyncPlayerDataPacket(data);
    }

    public static void handle(SyncPlayerDataPacket packet, Supplier<NetworkEvent.Context> context) {
        PacketHandling.client(context, () -> () -> ClientPacketHandler.onPlayerData(packet.data));
    }
}
