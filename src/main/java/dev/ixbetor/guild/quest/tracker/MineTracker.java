/*
 * Credits MINE objectives when a server player breaks a block. The broken block's registry key is
 * passed to QuestTracker.onEvent with amount 1, and the player is synced only when a counter
 * advanced.
 */
package dev.ixbetor.guild.quest.tracker;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.quest.ObjectiveType;
import dev.ixbetor.guild.quest.QuestTracker;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "yurussguild")
public final class MineTracker {

    private MineTracker() {}

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Cancelled breaks earn no credit, but this handler only sees cancellations made by
        // listeners that ran before it.
        if (event.isCanceled() || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(event.getState().m_60734_());
        GuildCapability.get(player).ifPresent(data -> {
            if (QuestTracker.onEvent(data, ObjectiveType.MINE, id, 1)) {
                GuildNetwork.syncPlayerIfDirty(player);
            }
        });
    }
}
