package dev.ixbetor.guild.player;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Entry point for reading a player's guild data. Always use {@link #get} / {@link #getOrNull}
 * through this class rather than checking instanceof or touching the capability directly.
 */
public final class GuildCapability {

    /**
     * The empty braces make an anonymous subclass so the generic type is kept at runtime; the
     * handle works only once the registration in ModBus has run.
     */
    public static final Capability<GuildPlayerData> GUILD =
            CapabilityManager.get(new CapabilityToken<GuildPlayerData>() {});

    private GuildCapability() {}

    public static Optional<GuildPlayerData> get(Player player) {
        if (player == null) return Optional.empty();
        // Empty when no provider is attached or the capability has been invalidated, as on a dead
        // player's old entity.
        return player.getCapability(GUILD).resolve();
    }

    public static GuildPlayerData getOrNull(Player player) {
        return get(player).orElse(null);
    }

    /** Registers the capability type on the mod bus. */
    @Mod.EventBusSubscriber(modid = "yurussguild", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            event.register(GuildPlayerData.class);
        }
    }

    /** Attaches the provider to players on the game bus. */
    @Mod.EventBusSubscriber(modid = "yurussguild")
    public static final class ForgeBus {
        private ForgeBus() {}

        @SubscribeEvent
        public static void onAttach(AttachCapabilitiesEvent<Entity> event) {
            if (!(event.getObject() instanceof Player)) return;
            // Skips a second attach under the same key, which Forge would reject as a duplicate.
            if (event.getCapabilities().containsKey(GuildProvider.ID)) return;
            event.addCapability(GuildProvider.ID, new GuildProvider());
        }
    }
}
