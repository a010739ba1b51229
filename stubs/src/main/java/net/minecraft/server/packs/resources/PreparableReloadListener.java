package net.minecraft.server.packs.resources;

/** Stand-in for the game's reload listener: reads the data packs when the server starts and on /reload. */
public interface PreparableReloadListener {
    void reload(ResourceManager resources);
}
