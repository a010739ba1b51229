package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the game's reload listener over one folder of JSON files in every data pack. */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** apply: the parsed files by id (namespace:path without the folder and .json) */
    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager resources, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager resources) {
        Map<ResourceLocation, JsonElement> jsons = new HashMap<>();
        resources.listResources(directory, id -> id.m_135815_().endsWith(".json")).forEach((file, source) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.getNamespace(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            try (Reader reader = source.openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("empty file");
                }
                jsons.put(id, json);
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}: {}", id, source.packName(), e.toString());
            }
        });
        // Reading the files and applying them both happen here in one synchronous call, with an
        // empty profiler; the game instead parses on a background executor and applies on the main
        // thread after the reload barrier.
        m_5787_(jsons, resources, ProfilerFiller.EMPTY);
    }
}
