package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for the game's list of online players. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(uuid) */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
