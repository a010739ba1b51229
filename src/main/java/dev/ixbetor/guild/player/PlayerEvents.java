/*
 * Keeps guild data in step with a player's lifecycle. On clone it copies the data to the new
 * entity, and on login it prunes cooldowns, reconciles quests, restarts survive-quest clocks,
 * applies offline settlements and syncs. Respawn restarts the clocks and syncs, a dimension change
 * only syncs, and logout calls the same clock method.
 */
package dev.ixbetor.guild.player;

import dev.ixbetor.guild.market.OfflineLedger;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.quest.QuestTracker;
import dev.ixbetor.guild.util.TextUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "yurussguild")
public final class PlayerEvents {

    private PlayerEvents() {}

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // The old entity's capabilities are invalidated by this point, so they are revived just
        // long enough to read the data, then invalidated again in the finally block, even if the
        // copy throws.
        original.reviveCaps();
        try {
            // Nothing is copied when either entity lacks the capability.
            GuildCapability.get(original).ifPresent(old ->
                    GuildCapability.get(event.getEntity()).ifPresent(fresh -> fresh.copyFrom(old)));
        } finally {
            original.invalidateCaps();
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Send the quest list to the client.
        GuildNetwork.syncQuests(player);

        // Elapsed cooldowns and stale quests are cleared before the survive clocks restart and
        // before ledger settlements are applied, and the closing sync sends the result.
        GuildCapability.get(player).ifPresent(data -> {
            // Drop elapsed cooldowns.
            data.pruneCooldowns();

            // Reconcile persisted quest instances against the current definitions.
            data.conformQuestsToRegistry();

            // Restart the survive-quest clocks for this session.
            QuestTracker.resumeSurviveClocks(data);

            // Apply any settlements queued while they were away.
            OfflineLedger ledger = OfflineLedger.get(player.f_8924_);
            // The away message is sent only when entries were pending and applyTo reports success.
            if (ledger.hasPending(player.m_20148_()) && ledger.applyTo(player.m_20148_(), data)) {
                player.m_213846_(TextUtil.message(
                        Component.m_237115_("yurussguild.market.while_away")));
            }

            GuildNetwork.syncPlayer(player);
        });
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GuildCapability.get(player).ifPresent(QuestTracker::resumeSurviveClocks);
        // The sync is sent even when the player has no guild data.
        GuildNetwork.syncPlayer(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        GuildNetwork.syncPlayer(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        GuildCapability.get(event.getEntity()).ifPresent(QuestTracker::resumeSurviveClocks);
    }
}
