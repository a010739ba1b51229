package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Stand-in for the game's saved-data store: one gzipped NBT file per id under the world's data folder. */
public final class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** computeIfAbsent(load, create, id) */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        SavedData cached = cache.get(id);
        if (cached != null) {
            return (T) cached;
        }
        Path file = folder.resolve(id + ".dat");
        T data;
        if (Files.exists(file)) {
            // A read failure throws here, where the game logs it and falls back to create; no data
            // fixing is applied either.
            data = load.apply(readTag(file).m_128469_("data"));
        } else {
            data = create.get();
        }
        cache.put(id, data);
        return data;
    }

    public void save() {
        cache.forEach((id, data) -> {
            if (data.isDirty()) {
                CompoundTag root = new CompoundTag();
                // No DataVersion is written beside data, unlike the game's save.
                root.m_128365_("data", data.m_7176_(new CompoundTag()));
                writeTag(folder.resolve(id + ".dat"), root);
                data.setDirty(false);
            }
        });
    }

    public static CompoundTag readTag(Path file) {
        try (InputStream in = new GZIPInputStream(Files.newInputStream(file))) {
            return CompoundTag.read(new DataInputStream(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeTag(Path file, CompoundTag tag) {
        try {
            Files.createDirectories(file.getParent());
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(temp))) {
                tag.write(new DataOutputStream(out));
            }
            Files.move(temp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
