package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's tick events, each posted at the START and the END of a tick. */
public class TickEvent extends Event {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** Start or end of the tick. */
    public enum Phase {
        START, END
    }

    /** One server tick. */
    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }

    /** One player's tick. */
    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }
}
