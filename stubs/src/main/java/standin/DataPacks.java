package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Stand-in game: the data packs of a world, the built-in ones (data/ on the class path) under the world's own. */
public final class DataPacks implements ResourceManager {
    private final Path worldDir;

    public DataPacks(Path worldDir) {
        this.worldDir = worldDir;
    }

    @Override
    public Map<ResourceLocation, Source> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Source> found = new LinkedHashMap<>();
        for (String path : ClassPath.resources("data/")) {
            add(found, path.substring("data/".length()), directory, filter, new Source() {
                @Override
                public String packName() {
                    return "mod resources";
                }

                @Override
                public Reader openAsReader() throws IOException {
                    return new InputStreamReader(ClassPath.open(path), StandardCharsets.UTF_8);
                }
            });
        }
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                for (Path pack : list.filter(Files::isDirectory).sorted().toList()) {
                    Path data = pack.resolve("data");
                    if (!Files.isDirectory(data)) {
                        continue;
                    }
                    List<Path> files;
                    try (Stream<Path> walk = Files.walk(data)) {
                        files = walk.filter(Files::isRegularFile).sorted().toList();
                    }
                    for (Path file : files) {
                        String relative = data.relativize(file).toString().replace('\\', '/');
                        String packName = "file/" + pack.getFileName();
                        add(found, relative, directory, filter, new Source() {
                            @Override
                            public String packName() {
                                return packName;
                            }

                            @Override
                            public Reader openAsReader() throws IOException {
                                return Files.newBufferedReader(file, StandardCharsets.UTF_8);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    /** relative is NAMESPACE/rest; a later pack's file replaces an earlier one with the same id. */
    private static void add(Map<ResourceLocation, Source> found, String relative, String directory,
            Predicate<ResourceLocation> filter, Source source) {
        int slash = relative.indexOf('/');
        if (slash <= 0 || !relative.startsWith(directory + "/", slash + 1)) {
            return;
        }
        ResourceLocation id = ResourceLocation.m_135820_(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null && filter.test(id)) {
            found.remove(id);
            found.put(id, source);
        }
    }
}
