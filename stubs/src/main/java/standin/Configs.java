package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in game: the config files registered by mods, read from and written to the config folder
 * as TOML (night-config). Single player, so every type (common, client, server) loads there.
 */
public final class Configs {
    private static final Logger LOGGER = LoggerFactory.getLogger(Configs.class);
    private static final Map<String, ModConfig> CONFIGS = new LinkedHashMap<>();

    private Configs() {
    }

    /** Registers a config file; registering the same file name again keeps the first. */
    public static void register(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        CONFIGS.putIfAbsent(fileName, new ModConfig(type, spec, fileName));
    }

    /** (Re)reads every registered file, writes the defaults into missing ones, corrects bad values, binds the values. */
    public static void loadAll(Path configDir) {
        for (ModConfig config : CONFIGS.values()) {
            load(config, configDir.resolve(config.getFileName()));
        }
    }

    private static void load(ModConfig config, Path file) {
        boolean exists = Files.isRegularFile(file);
        CommentedConfig read = TomlFormat.newConfig();
        if (exists) {
            try {
                read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
            } catch (ParsingException e) {
                LOGGER.warn("Config {} is not valid TOML, keeping it as .bak and rewriting it with defaults: {}",
                        file, e.getMessage());
                copy(file, file.resolveSibling(file.getFileName() + ".bak"));
            }
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        List<String> corrected = config.getSpec().load(read, out);
        if (exists && corrected.isEmpty()) {
            return;
        }
        if (exists) {
            LOGGER.warn("Config {}: corrected {}", file, corrected);
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
    }

    private static void copy(Path from, Path to) {
        try {
            Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
