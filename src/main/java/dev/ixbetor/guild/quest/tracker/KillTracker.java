/*
 * Credits kills made by a server player. The victim's entity type key is passed to
 * QuestTracker.onEvent twice, once for KILL and once for BOSS, each with amount 1, and a single
 * sync follows if either call advanced a counter.
 */
package dev.ixbetor.guild.quest.tracker;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.quest.ObjectiveType;
import dev.ixbetor.guild.quest.QuestTracker;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "yurussguild")
public final class KillTracker {

    private KillTracker() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // A death is credited only when the damage source resolves to a ServerPlayer; all other
        // sources return here.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }
        LivingEntity victim = event.getEntity();
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(victim.m_6095_());

        GuildCapability.get(player).ifPresent(data -> {
            boolean changed = QuestTracker.onEvent(data, ObjectiveType.KILL, id, 1);
            // The call is on the right of |= so it always runs, which lets one kill advance both a
            // KILL and a BOSS objective that share the same target.
            changed |= QuestTracker.onEvent(data, ObjectiveType.BOSS, id, 1);
            if (changed) {
                GuildNetwork.syncPlayerIfDirty(player);
            }
        });
    }
}
