package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Stand-in game: lists the files of the class path's folders and jars (the game's resource and class scanning). */
public final class ClassPath {
    private ClassPath() {
    }

    /** Every file path on the class path that starts with the prefix, sorted. */
    public static List<String> resources(String prefix) {
        TreeSet<String> found = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            try {
                if (Files.isDirectory(root)) {
                    Path start = root.resolve(prefix);
                    if (Files.isDirectory(start)) {
                        try (Stream<Path> files = Files.walk(start)) {
                            files.filter(Files::isRegularFile)
                                    .forEach(p -> found.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry e = entries.nextElement();
                            if (!e.isDirectory() && e.getName().startsWith(prefix)) {
                                found.add(e.getName());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new ArrayList<>(found);
    }

    public static InputStream open(String path) throws IOException {
        InputStream in = ClassPath.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing resource " + path);
        }
        return in;
    }
}
