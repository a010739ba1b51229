package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** Stand-in for the game's server: a world folder, its levels, the player list and the operators. */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Set<String> operators = new HashSet<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        DimensionDataStorage storage = new DimensionDataStorage(worldDir.resolve("data"));
        for (ResourceKey<Level> key : java.util.List.of(Level.f_46428_, Level.NETHER, Level.END)) {
            // Nether and End data go under folders named by the dimension id's path, where the
            // game uses DIM-1 and DIM1.
            levels.put(key, new ServerLevel(this, key, key == Level.f_46428_ ? storage
                    : new DimensionDataStorage(worldDir.resolve(key.m_135782_().m_135815_()).resolve("data"))));
        }
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    public Set<String> operators() {
        return operators;
    }

    /** Operators have permission level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        return operators.contains(profile.getName().toLowerCase(Locale.ROOT)) ? 4 : 0;
    }
}
