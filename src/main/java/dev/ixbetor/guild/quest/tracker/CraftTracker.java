/*
 * Credits CRAFT objectives when a server-side player crafts something. The crafted item's key and
 * stack size are passed to QuestTracker.onEvent, and a sync packet goes out only when some counter
 * really advanced.
 */
package dev.ixbetor.guild.quest.tracker;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.quest.ObjectiveType;
import dev.ixbetor.guild.quest.QuestTracker;
import dev.ixbetor.guild.util.ItemUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "yurussguild")
public final class CraftTracker {

    private CraftTracker() {}

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Events for players that are not ServerPlayer carry no quest data to change, so they
        // return here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack crafted = event.getCrafting();
        if (crafted.m_41619_()) {
            return;
        }
        GuildCapability.get(player).ifPresent(data -> {
            // The amount is the crafted stack size, so crafting a stack of four credits four units
            // at once.
            boolean changed = QuestTracker.onEvent(data, ObjectiveType.CRAFT, ItemUtil.keyOf(crafted.m_41720_()), crafted.m_41613_());
            if (changed) {
                GuildNetwork.syncPlayerIfDirty(player);
            }
        });
    }
}
