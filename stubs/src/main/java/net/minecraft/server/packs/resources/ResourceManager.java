package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's data resource manager: the files of every loaded data pack. */
public interface ResourceManager {
    /** Every file under data/NAMESPACE/directory/ whose path passes the filter, as namespace:directory/path. */
    Map<ResourceLocation, Source> listResources(String directory, Predicate<ResourceLocation> filter);

    /** One file and where it came from. */
    interface Source {
        String packName();

        Reader openAsReader() throws IOException;
    }
}
