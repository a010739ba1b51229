package dev.ixbetor.guild.event;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.board.GuildBoardBlock;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.economy.ShopService;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.quest.QuestLoader;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.registry.ModBlocks;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side guild events: quest and shop loading, the tick-driven sweeps
 * and the protection rule for the board.
 *
 * Two duties run off the tick:
 *
 *   - Overdue quests are failed, at the configured check interval (never
 *     more often than once a second).
 *   - Every minute, expired market lots are handed back and expired market
 *     requests are refunded.
 */
@Mod.EventBusSubscriber(modid = "yurussguild")
public final class GuildServerEvents {
    /** Sixty seconds. */
    private static final int MARKET_SWEEP_TICKS = 20 * 60;

    /**
     * Counts END-phase ticks only. The static outlives a server, so it is reset on stopping and a
     * server started again in the same process begins a fresh cycle.
     */
    private static int tickCounter;

    private GuildServerEvents() {}

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A single joining player is skipped here; only a broadcast (such as
        // after /reload) resends the quest set to every online player.
        if (event.getPlayer() != null) {
            return;
        }
        for (ServerPlayer player : event.getPlayerList().m_11314_()) {
            GuildNetwork.syncQuests(player);
        }
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        event.addListener(new QuestLoader());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Shop data loads once the server has fully started.
        ShopService.load();
        IxbetorGuild.logger().info("{}Server ready", IxbetorGuild.LOG_PREFIX);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Each server tick fires both a START and an END event; without this check every tick
        // would count twice and both sweeps would run at half their period.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // The counter advances before the server check, so a tick with no server still moves the
        // cycle on.
        tickCounter++;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        // The 20-tick floor keeps a configured interval of 0 from dividing by zero and clamps
        // negative values too. An interval of 5 runs every 20 ticks; an interval of 100 runs every
        // 100.
        if (tickCounter % Math.max(20, GuildConfig.questTimeoutCheckInterval()) == 0) {
            sweepDeadlines(server);
        }
        // 20 * 60 = 1200 ticks. When the quest interval divides 1200, both sweeps land on the same
        // tick.
        if (tickCounter % MARKET_SWEEP_TICKS == 0) {
            int returned = MarketService.sweepExpired(server);
            if (returned > 0) {
                IxbetorGuild.debug("Returned {} expired market lots", returned);
            }
            int requests = MarketService.sweepExpiredRequests(server);
            if (requests > 0) {
                IxbetorGuild.debug("Refunded {} expired market requests", requests);
            }
        }
    }

    /**
     * Fails every quest behind its deadline, across all online players, and
     * resyncs each player who lost a quest.
     */
    private static void sweepDeadlines(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            GuildCapability.get(player).ifPresent(data -> {
                // Players with no active quests are skipped before failExpired is called.
                if (data.activeQuestCount() == 0) {
                    return;
                }
                // Resync only when at least one quest failed, so a sweep sends no packet to
                // players whose quests are all in time.
                if (QuestService.failExpired(player, data) > 0) {
                    GuildNetwork.syncPlayer(player);
                }
            });
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        final Block block = event.getState().m_60734_();
        // Both the main board block and its part blocks are covered, so breaking any piece of the
        // structure is refused.
        final boolean board = block == ModBlocks.GUILD_BOARD.get()
                || block == ModBlocks.GUILD_BOARD_PART.get();
        if (!board || !GuildConfig.boardProtection()) {
            return;
        }
        final Player player = event.getPlayer();
        // A player who passes the permission check at the configured command level may break the
        // board. A break with no player is always cancelled.
        if (player != null && player.m_20310_(GuildConfig.commandPermissionLevel())) {
            return;
        }
        event.setCanceled(true);
        // The cancel applies to everyone; only a server player gets the message.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_213846_(GuildBoardBlock.protectionMessage());
        }
    }
}
