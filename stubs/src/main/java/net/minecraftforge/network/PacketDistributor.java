package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's packet targets; only the single-player target is used here. */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<ServerPlayer> target) {
        return new PacketTarget(target.get());
    }

    /** Where a packet goes: one player's client. */
    public record PacketTarget(ServerPlayer player) {
    }
}
