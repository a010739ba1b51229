package dev.ixbetor.guild.net;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Shared plumbing for packet handlers. */
public final class PacketHandling {

    private PacketHandling() {
    }

    /**
     * Runs {@code action} on the server thread for the sending player, with their capability
     * already resolved, then syncs them if anything changed. Shields the handler from players
     * whose capability is not ready yet.
     */
    public static void server(Supplier<NetworkEvent.Context> ctx, BiConsumer<ServerPlayer, GuildPlayerData> action) {
        NetworkEvent.Context context = ctx.get();
        // The body runs on the main server thread rather than the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Packets with no sending player are dropped.
            if (player == null) return;
            GuildPlayerData data = GuildCapability.getOrNull(player);
            if (data == null) return;
            try {
                action.accept(player, data);
            } catch (RuntimeException e) {
                IxbetorGuild.logger().warn("{}Packet handler failed for {}", IxbetorGuild.LOG_PREFIX, player.m_36316_().getName(), e);
            }
            GuildNetwork.syncPlayerIfDirty(player);
        });
        // Marked handled at once, although the work is only queued.
        context.setPacketHandled(true);
    }

    /** Runs {@code action} on the client thread. */
    public static void client(Supplier<NetworkEvent.Context> ctx, Supplier<Runnable> action) {
        NetworkEvent.Context context = ctx.get();
        // The Supplier indirection keeps client-only classes from loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, action));
        context.setPacketHandled(true);
    }
}
