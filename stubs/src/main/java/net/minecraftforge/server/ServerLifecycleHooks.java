package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Forge's handle to the running server. */
public final class ServerLifecycleHooks {
    @Nullable
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Forge offers no such public setter.
     */
    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
