package dev.ixbetor.guild;

import com.mojang.logging.LogUtils;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.registry.ModBlockEntities;
import dev.ixbetor.guild.registry.ModBlocks;
import dev.ixbetor.guild.registry.ModCreativeTab;
import dev.ixbetor.guild.registry.ModItems;
import dev.ixbetor.guild.registry.ModMenus;
import dev.ixbetor.guild.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Entry point for ixbetorGuild.
 * <p>
 * Registers the mod's content, network channel and configs on construction.
 */
@Mod(IxbetorGuild.MOD_ID)
public final class IxbetorGuild {

    public static final String MOD_ID = "yurussguild";
    public static final String MOD_NAME = "ixbetorGuild";

    /**
     * Yields "[ixbetorGuild] ", which every info line from this class and from debug() starts with.
     */
    public static final String LOG_PREFIX = "[" + MOD_NAME + "] ";

    private static final Logger LOGGER = LogUtils.getLogger();

    public IxbetorGuild() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Every content registry is attached to the mod bus here in the constructor, so each is
        // hooked up before the mod bus fires its registration events.
        ModSounds.register(modBus);
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenus.register(modBus);
        ModCreativeTab.register(modBus);

        GuildNetwork.register();

        ModLoadingContext ctx = ModLoadingContext.get();
        // The files are named from MOD_ID, e.g. "yurussguild-common.toml" and
        // "yurussguild-client.toml".
        ctx.registerConfig(ModConfig.Type.COMMON, GuildConfig.COMMON_SPEC, MOD_ID + "-common.toml");
        ctx.registerConfig(ModConfig.Type.CLIENT, GuildConfig.CLIENT_SPEC, MOD_ID + "-client.toml");

        LOGGER.info(LOG_PREFIX + "constructed");
    }

    /** The shared mod logger, for use by other classes. */
    public static Logger logger() {
        return LOGGER;
    }

    /** Builds a namespaced id for this mod. */
    public static ResourceLocation id(String path) {
        // For example, id("board") gives yurussguild:board. The path must be a valid resource
        // path, or the constructor throws.
        return new ResourceLocation(MOD_ID, path);
    }

    /** Logs only when the debug config is on. */
    public static void debug(String message, Object... args) {
        // The config is read on every call, and gated messages go out at info level so they show
        // without changing logger levels.
        if (GuildConfig.debug()) {
            LOGGER.info(LOG_PREFIX + message, args);
        }
    }
}
