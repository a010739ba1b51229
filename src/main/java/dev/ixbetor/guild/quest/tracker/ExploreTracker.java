/*
 * Turns every server player tick into a throttled call to QuestTracker.tickPositional. The
 * player's tick value must be divisible by the configured interval, and a sync follows only when
 * an objective advanced.
 */
package dev.ixbetor.guild.quest.tracker;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.quest.QuestTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Polls EXPLORE (inside target radius) and SURVIVE (alive accrual) objectives.
 * Sampled every {@link GuildConfig#positionalObjectiveInterval()} ticks from
 * each server player's END tick.
 */
@Mod.EventBusSubscriber(modid = "yurussguild")
public final class ExploreTracker {

    private ExploreTracker() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase counts, so each tick triggers at most one check instead of two.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Math.max keeps a configured 0 or negative interval from making the modulo divide by
        // zero; an interval of 20 runs on ticks 0, 20, 40 and so on.
        int interval = Math.max(1, GuildConfig.positionalObjectiveInterval());
        if (player.f_19797_ % interval != 0) {
            return;
        }
        GuildCapability.get(player).ifPresent(data -> {
            if (QuestTracker.tickPositional(player, data)) {
                GuildNetwork.syncPlayerIfDirty(player);
            }
        });
    }
}
