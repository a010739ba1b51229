package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge's game folders, relative to the game directory the stand-in runs in. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Path.of(".");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
