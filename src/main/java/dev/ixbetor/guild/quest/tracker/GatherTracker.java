package dev.ixbetor.guild.quest.tracker;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.Objective;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.util.ItemUtil;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives inventory-checked objectives on item pickup: objectives targeting
 * the picked-up item's registry id are set from the player's inventory count.
 */
@Mod.EventBusSubscriber(modid = "yurussguild")
public final class GatherTracker {

    private GatherTracker() {}

    @SubscribeEvent
    public static void onPickup(PlayerEvent.ItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack picked = event.getStack();
        if (picked.m_41619_()) {
            return;
        }

        GuildCapability.get(player).ifPresent(data -> {
            if (refreshFor(player, data, picked.m_41720_())) {
                GuildNetwork.syncPlayerIfDirty(player);
            }
        });
    }

    /**
     * Re-derive inventory-checked objectives whose target matches
     * {@code item}. Short-circuits when there are no active quests and
     * counts the inventory at most once across all matching objectives.
     */
    private static boolean refreshFor(ServerPlayer player, GuildPlayerData data, Item item) {
        if (data.activeQuestCount() == 0) {
            return false;
        }
        // String.valueOf turns a null key into the text "null" instead of throwing.
        String itemId = String.valueOf(ItemUtil.keyOf(item));
        boolean changed = false;
        // A null here means the inventory has not been counted yet for this pickup.
        Integer counted = null;
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            // Expired instances are not skipped here, unlike onEvent.
            if (definition == null) {
                continue;
            }
            List<Objective> objectives = definition.objectives();
            for (int index = 0; index < objectives.size(); index++) {
                Objective objective = objectives.get(index);
                if (objective.type().isInventoryChecked() && objective.target().equals(itemId)) {
                    if (counted == null) {
                        // Count lazily, only once a matching objective exists.
                        counted = ItemUtil.count(player, item);
                    }
                    // Every matching objective, across all quests, receives the same inventory
                    // snapshot.
                    changed |= instance.set(index, counted, objective.count());
                }
            }
        }
        if (changed) {
            data.markDirty();
        }
        return changed;
    }
}
