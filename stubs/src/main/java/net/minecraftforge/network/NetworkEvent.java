package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's network event; the stand-in runs queued work at once, on its one thread. */
public final class NetworkEvent {
    private NetworkEvent() {
    }

    /** The context a packet handler gets: who sent it, and where to queue the work. */
    public static final class Context {
        @Nullable
        private final ServerPlayer sender;
        private boolean handled;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        public boolean isHandled() {
            return handled;
        }
    }
}
