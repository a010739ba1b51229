package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Stand-in game: the one client's link to the integrated server (which player it plays). */
public final class Connection {
    @Nullable
    private static UUID clientPlayer;
    private static final List<String> DELIVERED = new ArrayList<>();

    private Connection() {
    }

    public static void attach(@Nullable UUID player) {
        clientPlayer = player;
    }

    @Nullable
    public static UUID clientPlayer() {
        return clientPlayer;
    }

    @Nullable
    public static ServerPlayer serverPlayerOfClient() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null || clientPlayer == null ? null : server.m_6846_().m_11259_(clientPlayer);
    }

    /** The kinds of message the client has handled, oldest first. */
    public static List<String> delivered() {
        return DELIVERED;
    }

    public static void delivered(Object message) {
        DELIVERED.add(message.getClass().getSimpleName());
    }

    public static boolean isClientOf(ServerPlayer player) {
        return clientPlayer != null && clientPlayer.equals(player.m_20148_());
    }
}
