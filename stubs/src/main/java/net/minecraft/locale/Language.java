package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.ClassPath;

/** Stand-in for the game's language table: every assets/NAMESPACE/lang/en_us.json on the class path. */
public final class Language {
    private static Language instance;

    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (String path : ClassPath.resources("assets/")) {
            if (path.matches("assets/[^/]+/lang/en_us\\.json")) {
                try (InputStream in = ClassPath.open(path)) {
                    JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    root.getAsJsonObject().entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException | RuntimeException e) {
                    // A file that fails to parse throws here, while the game logs the error and
                    // goes on.
                    throw new IllegalStateException("Bad language file " + path, e);
                }
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
