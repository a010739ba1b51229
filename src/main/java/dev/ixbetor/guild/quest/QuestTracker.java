package dev.ixbetor.guild.quest;

import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * Applies quest objective progress driven by gameplay. Takes its target
 * directly (the tracker already has the entity, block or item from the actual
 * event), so there is no second lookup.
 */
public final class QuestTracker {

    private QuestTracker() {}

    /**
     * Advance every active objective of the given type whose target matches.
     * Targets compare by the registry id string the event provides. Expired
     * quests and quests without a registered definition are skipped.
     * Marks the player data dirty and returns true only when some counter
     * actually advanced, so a caller can skip the sync packet on a no-op hit.
     * {@code amount} credits several units at once (e.g. crafted stack size).
     */
    public static boolean onEvent(GuildPlayerData data, ObjectiveType type, ResourceLocation targetId, int amount) {
        // Bail out before any registry lookup: with no quests there is nothing to match, a null
        // target matches nothing, and a zero or negative amount never credits.
        if (data.activeQuestCount() == 0 || targetId == null || amount <= 0) {
            return false;
        }
        // Objective targets are stored as strings, so the event id is compared in its
        // "namespace:path" form.
        String targetKey = targetId.toString();
        boolean advanced = false;
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            if (definition == null || instance.isExpired()) {
                continue;
            }
            List<Objective> objectives = definition.objectives();
            for (int index = 0; index < objectives.size(); index++) {
                Objective objective = objectives.get(index);
                // One event can match several objectives, even several in the same quest, and each
                // matching index is credited on its own.
                if (objective.type() == type && objective.target().equals(targetKey)) {
                    // Uses |= rather than || so the objectives after the first successful advance
                    // are still credited.
                    advanced |= instance.advance(index, amount, objective.count());
                }
            }
        }
        if (advanced) {
            data.markDirty();
        }
        return advanced;
    }

    /**
     * Re-derive inventory-checked objectives from a player's live inventory.
     * Objectives whose target does not resolve to an item are left untouched.
     * Marks the player data dirty when something changed.
     */
    public static boolean refreshInventoryObjectives(ServerPlayer player, GuildPlayerData data, QuestInstance instance, QuestDefinition definition) {
        boolean changed = false;
        List<Objective> objectives = definition.objectives();
        for (int index = 0; index < objectives.size(); index++) {
            Objective objective = objectives.get(index);
            if (objective.type().isInventoryChecked()) {
                Item item = ItemUtil.resolve(objective.target());
                if (item != null) {
                    // Passes the live inventory count as the value, not a delta, unlike the
                    // additive event path in onEvent.
                    changed |= instance.set(index, ItemUtil.count(player, item), objective.count());
                }
            }
        }
        if (changed) {
            data.markDirty();
        }
        return changed;
    }

    /**
     * Read-only live-inventory progress for one objective, the display
     * mirror of {@link #refreshInventoryObjectives}: inventory-checked
     * objectives report {@code min(required, count)} from the player's
     * inventory. Other objectives, or a missing player, fall back to stored
     * progress. An out-of-range index reads as 0.
     */
    public static int effectiveProgress(@Nullable Player player, QuestInstance instance, QuestDefinition definition, int index) {
        if (index < 0 || index >= definition.objectives().size()) {
            return 0;
        }
        Objective objective = definition.objectives().get(index);
        if (player == null || !objective.type().isInventoryChecked()) {
            return instance.progress(index);
        }
        Item item = ItemUtil.resolve(objective.target());
        if (item == null) {
            // Unknown registry entry: keep whatever the event path stored.
            return instance.progress(index);
        }
        // Capped at the required count. For example, needing 10 while holding 14 reports 10.
        return Math.min(objective.count(), ItemUtil.count(player, item));
    }

    /**
     * Completion fraction (0..1) from {@link #effectiveProgress}. No
     * objectives reads as 0.
     */
    public static float effectiveFraction(@Nullable Player player, QuestInstance instance, QuestDefinition definition) {
        List<Objective> objectives = definition.objectives();
        if (objectives.isEmpty()) {
            return 0f;
        }
        float total = 0f;
        for (int index = 0; index < objectives.size(); index++) {
            // The divisor is floored at 1 to avoid dividing by zero when an objective's count is
            // 0.
            int required = Math.max(1, objectives.get(index).count());
            // Each objective is capped at 1 so overshooting one cannot make up for another. For
            // example, 3/10 and 7/5 give (0.3 + 1) / 2 = 0.65.
            total += Math.min(1f, effectiveProgress(player, instance, definition, index) / (float) required);
        }
        return total / objectives.size();
    }

    /**
     * True when every objective reaches its count given the live state.
     * Derived from {@link #effectiveProgress}, not from a fraction compare.
     * A zero-objective quest is not complete here.
     */
    public static boolean isEffectivelyComplete(@Nullable Player player, QuestInstance instance, QuestDefinition definition) {
        List<Objective> objectives = definition.objectives();
        for (int index = 0; index < objectives.size(); index++) {
            // An exact integer compare, so float rounding of a fraction cannot decide completion.
            if (effectiveProgress(player, instance, definition, index) < objectives.get(index).count()) {
                return false;
            }
        }
        // Reached only when no objective fell short. An empty list returns false.
        return !objectives.isEmpty();
    }

    /**
     * Full inventory re-derive across all active quests. Returns true only
     * when some counter changed so the caller can skip syncing no-op events.
     */
    public static boolean refreshAll(ServerPlayer player, GuildPlayerData data) {
        boolean changed = false;
        // Unlike onEvent and tickPositional, expired instances are not skipped here.
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            if (definition != null) {
                // refreshInventoryObjectives marks the data dirty itself whenever it changes a
                // quest.
                changed |= refreshInventoryObjectives(player, data, instance, definition);
            }
        }
        return changed;
    }

    /**
     * Polled positional objectives for a ticking online player: EXPLORE by
     * distance to target, SURVIVE by accumulating real seconds while in the
     * named dimension (or any dimension when no target is set). Returns true
     * when something advanced; the player data is then marked dirty.
     */
    public static boolean tickPositional(ServerPlayer player, GuildPlayerData data) {
        if (data.activeQuestCount() == 0) {
            return false;
        }
        boolean changed = false;
        // One timestamp per poll, so every quest is credited against, and reset to, the same
        // instant.
        long now = TimeUtil.now();
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            if (definition == null || instance.isExpired()) {
                continue;
            }
            List<Objective> objectives = definition.objectives();
            boolean hasSurvive = false;
            for (int index = 0; index < objectives.size(); index++) {
                Objective objective = objectives.get(index);
                switch (objective.type()) {
                    case EXPLORE -> {
                        BlockPos pos = objective.position();
                        // An empty target means any dimension. Being inside the radius credits the
                        // full count at once.
                        if (pos != null && sameDimension(objective, dimension) && player.m_20183_().m_123314_(pos, objective.radius())) {
                            changed |= instance.advance(index, objective.count(), objective.count());
                        }
                    }
                    case SURVIVE -> {
                        hasSurvive = true;
                        if (objective.target().isEmpty() || objective.target().equals(dimension.toString())) {
                            // Milliseconds become whole seconds and the remainder is kept on the
                            // clock below. For example, 1500 ms since the last poll credits 1
                            // second and carries 500 ms to the next poll.
                            int seconds = (int) ((now - instance.lastSurviveTick()) / TimeUtil.SECOND);
                            if (seconds > 0) {
                                changed |= instance.advance(index, seconds, objective.count());
                            }
                        }
                    }
                    default -> {
                    }
                }
            }
            // The clock restarts even when the player is outside the named dimension, so time
            // spent elsewhere is never credited later, short of the sub-second remainder.
            if (hasSurvive) {
                // Restart the clock less the uncredited remainder, so polls under a second apart
                // still add up.
                instance.setLastSurviveTick(now - (now - instance.lastSurviveTick()) % TimeUtil.SECOND);
            }
        }
        if (changed) {
            data.markDirty();
        }
        return changed;
    }

    private static boolean sameDimension(Objective objective, ResourceLocation dimension) {
        return objective.target().isEmpty() || objective.target().equals(dimension.toString());
    }

    /**
     * Login resume: clock SURVIVE from now so downtime isn't credited.
     */
    public static void resumeSurviveClocks(GuildPlayerData data) {
        long now = TimeUtil.now();
        for (QuestInstance instance : data.activeQuests()) {
            // Every active quest is reset, including those with no SURVIVE objective.
            instance.setLastSurviveTick(now);
        }
    }
}
