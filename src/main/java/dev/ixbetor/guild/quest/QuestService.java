/*
 * Runs the server-side lifecycle of a player's quests on their GuildPlayerData, looking up each
 * QuestInstance's definition in QuestRegistry by quest id. Accepting checks eligibility, creates
 * an instance and, for exclusive quests, claims the board slot. Turning in checks expiry first,
 * then refreshes inventory objectives, verifies completion and takes the required items before
 * granting rewards. Abandoning and timeouts both go through fail, which removes the instance,
 * starts the cooldown and applies GP, coin and reputation losses. Rewards and failures both end
 * with RankService.evaluate, and an instance whose definition has vanished is dropped without
 * penalty.
 */
package dev.ixbetor.guild.quest;

import dev.ixbetor.guild.board.GuildBoardBlockEntity;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.economy.CoinService;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.registry.ModSounds;
import dev.ixbetor.guild.storage.GuildSavedData;
import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TextUtil;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Authoritative quest state transitions: accept, turn-in (complete), abandon, and fail.
 *
 * <p>Every method re-checks its precondition against the live {@link QuestInstance} and
 * {@link GuildPlayerData} rather than trusting client intent.
 *
 * <p>Failure applies a GP loss (from {@link RankService#gpPenalty} or the quest's own penalty) and a
 * separate coin fine from {@link RankService#coinPenalty}.
 */
public final class QuestService {
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private QuestService() {
    }

    /** Outcome of a completion/abandon attempt. */
    public enum Result {
        OK,
        UNKNOWN_QUEST,
        NOT_ACTIVE,
        OBJECTIVES_INCOMPLETE,
        MISSING_ITEMS,
        EXPIRED;

        public boolean ok() {
            return this == OK;
        }

        /** The translatable player-facing message for this result. */
        public Component message() {
            // The key is built from the constant's name, so OBJECTIVES_INCOMPLETE maps to
            // "yurussguild.quest.objectives_incomplete"; renaming a constant changes its key.
            return Component.m_237115_("yurussguild.quest." + name().toLowerCase(Locale.ROOT));
        }
    }

    // ------------------------------------------------------------------ accept

    public static RankService.Eligibility accept(ServerPlayer player, GuildPlayerData data,
            QuestDefinition definition, @Nullable GuildBoardBlockEntity board) {
        // Rank eligibility is checked before board availability, so an ineligible player gets the
        // rank reason rather than ALREADY_ACTIVE.
        RankService.Eligibility eligibility = RankService.canAccept(data, definition);
        if (!eligibility.ok()) {
            return eligibility;
        }
        // A null board skips the availability check, and an exclusive quest already taken on this
        // board is reported as ALREADY_ACTIVE.
        if (definition.exclusive() && board != null && !board.isAvailable(definition.id())) {
            return RankService.Eligibility.ALREADY_ACTIVE;
        }

        // Riskiness is fixed at acceptance and stored on the instance, so later penalties use the
        // rank the player had when accepting.
        boolean risky = data.rank().isRisky(definition.tier());
        QuestInstance instance = QuestInstance.start(definition, risky);
        data.addActiveQuest(instance);
        // The board is claimed only after the instance has been added, and only when a board was
        // given.
        if (definition.exclusive() && board != null) {
            board.claim(definition.id());
        }

        player.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.quest.accepted",
                new Object[]{definition.title()}).m_130940_(ChatFormatting.GREEN)));
        if (risky) {
            player.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.quest.risky_warning")
                    .m_130940_(ChatFormatting.YELLOW)));
        }
        playSound(player, ModSounds.QUEST_ACCEPT.get(), 0.6f, 1.0f);
        return RankService.Eligibility.OK;
    }

    // -------------------------------------------------------------------- turn-in (complete)

    public static Result turnIn(ServerPlayer player, GuildPlayerData data, UUID instanceId) {
        QuestInstance instance = data.findQuest(instanceId);
        if (instance == null) {
            return Result.NOT_ACTIVE;
        }
        QuestDefinition definition = QuestRegistry.get(instance.questId());
        if (definition == null) {
            data.removeQuest(instanceId); // definition no longer exists — drop the dead instance
            return Result.UNKNOWN_QUEST;
        }

        // Expiry is checked before completion, so an overdue quest fails with its penalty even if
        // every objective is met.
        if (instance.isExpired()) {
            fail(player, data, instance, definition, "yurussguild.quest.failed_timeout");
            return Result.EXPIRED;
        }

        // Inventory objectives are recounted first so isComplete sees current item counts rather
        // than a stale sample.
        QuestTracker.refreshInventoryObjectives(player, data, instance, definition);
        if (!instance.isComplete(definition)) {
            return Result.OBJECTIVES_INCOMPLETE;
        }
        // If items are missing at this point the instance stays active and nothing is removed or
        // granted.
        if (!consumeObjectiveItems(player, definition)) {
            return Result.MISSING_ITEMS;
        }

        // The instance is removed before rewards are granted, so a second turn-in of the same id
        // finds nothing and returns NOT_ACTIVE.
        data.removeQuest(instanceId);
        data.recordCompletion(definition.id());
        data.startCooldown(definition.id(), definition.cooldownMinutes());
        if (definition.rankUpExam()) {
            data.markExamPassed(definition.tier());
        }

        grantReward(player, data, definition);
        // Runs after grantReward so the GP just added counts toward rank.
        RankService.evaluate(player, data);

        player.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.quest.completed",
                new Object[]{definition.title()}).m_130940_(ChatFormatting.GREEN)));
        playSound(player, ModSounds.QUEST_COMPLETE.get(), 0.7f, 1.0f);
        return Result.OK;
    }

    /**
     * Verifies every inventory-checked objective can be paid in full, then consumes it. Two-pass so a
     * shortfall on objective N cannot leave objectives 0..N-1 already consumed.
     */
    private static boolean consumeObjectiveItems(ServerPlayer player, QuestDefinition definition) {
        // First pass checks only. An unresolvable target item fails the whole turn-in before
        // anything is taken.
        for (Objective objective : definition.objectives()) {
            if (!objective.type().isInventoryChecked() || !objective.consume()) {
                continue;
            }
            Item item = ItemUtil.resolve(objective.target());
            // Every consuming objective on the same item is paid from the same stacks.
            int needed = definition.objectives().stream().filter(o -> o.type().isInventoryChecked() && o.consume()
                    && ItemUtil.resolve(o.target()) == item).mapToInt(Objective::count).sum();
            if (item == null || ItemUtil.count(player, item) < needed) {
                return false;
            }
        }
        // Second pass takes each objective's own count, so the amounts removed add up to the
        // totals checked above.
        for (Objective objective : definition.objectives()) {
            if (!objective.type().isInventoryChecked() || !objective.consume()) {
                continue;
            }
            Item item = ItemUtil.resolve(objective.target());
            if (item != null) {
                ItemUtil.consume(player, item, objective.count());
            }
        }
        return true;
    }

    private static void grantReward(ServerPlayer player, GuildPlayerData data, QuestDefinition definition) {
        Reward reward = definition.reward();
        double multiplier = GuildConfig.rewardMultiplier();

        // Rounded to the nearest coin, for example 25 coins at a 1.5 multiplier gives 37.5, which
        // rounds to 38.
        int coins = (int) Math.round(reward.coins() * multiplier);
        if (coins != 0) {
            CoinService.add(data, coins);
        }

        // A positive quest GP is scaled by the GP multiplier, while zero or less falls back to the
        // tier's default from RankService.gpReward without that multiplier.
        int gp = reward.gp() > 0
                ? (int) Math.round(reward.gp() * GuildConfig.gpMultiplier())
                : RankService.gpReward(definition.tier());
        if (gp != 0) {
            data.addGp(gp);
        }

        // XP uses the reward multiplier, not the GP one, and is only granted when the rounded
        // value is positive.
        int xp = (int) Math.round(reward.xp() * multiplier);
        if (xp > 0) {
            player.m_6756_(xp);
        }

        for (Reward.ItemEntry entry : reward.items()) {
            ItemStack stack = entry.toStack();
            if (!stack.m_41619_()) {
                ItemUtil.give(player, stack);
            }
        }

        // The server-wide saved data records each completion with the coins it paid out.
        GuildSavedData.get(player.f_8924_).recordCompletion(coins);
        player.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.quest.reward_line",
                new Object[]{TextUtil.formatCoins(coins), gp}).m_130940_(ChatFormatting.GOLD)));
    }

    // -------------------------------------------------------------------- abandon / fail

    public static Result abandon(ServerPlayer player, GuildPlayerData data, UUID instanceId) {
        QuestInstance instance = data.findQuest(instanceId);
        if (instance == null) {
            return Result.NOT_ACTIVE;
        }
        QuestDefinition definition = QuestRegistry.get(instance.questId());
        if (definition == null) {
            data.removeQuest(instanceId);
            return Result.UNKNOWN_QUEST;
        }
        // Abandoning costs the same as a timeout. Only the message key differs.
        fail(player, data, instance, definition, "yurussguild.quest.abandoned");
        return Result.OK;
    }

    /** Removes a quest and applies its failure penalty and cooldown. Shared by abandon and timeout. */
    public static void fail(ServerPlayer player, GuildPlayerData data, QuestInstance instance,
            QuestDefinition definition, String messageKey) {
        // The cooldown starts on failure too, so a failed quest cannot be retaken at once.
        data.removeQuest(instance.instanceId());
        data.recordFailure();
        data.startCooldown(definition.id(), definition.cooldownMinutes());

        Penalty penalty = definition.penalty();
        // Without the tier rule, the quest's own GP is scaled when risky, for example 10 GP with a
        // 1.5 multiplier gives 15, or 10 when not risky.
        int gpLoss = penalty.usesTierGp()
                ? RankService.gpPenalty(definition.tier(), instance.risky())
                : (int) Math.round(penalty.gp()
                        * (instance.risky() ? GuildConfig.riskyTierPenaltyMultiplier() : 1.0));
        int coinLoss = RankService.coinPenalty(definition, instance.risky());

        // Losses are applied only when positive, so a zero or negative penalty never adds GP or
        // coins.
        if (gpLoss > 0) {
            data.addGp(-gpLoss);
        }
        if (coinLoss > 0) {
            CoinService.fine(data, coinLoss);
        }
        if (penalty.reputation() > 0) {
            data.addReputation(-penalty.reputation());
        }

        // Rank is re-evaluated after the losses so it reflects the reduced GP.
        RankService.evaluate(player, data);
        GuildSavedData.get(player.f_8924_).recordFailure();

        player.m_213846_(TextUtil.message(Component.m_237110_(messageKey, new Object[]{definition.title()})
                .m_130940_(ChatFormatting.RED)));
        // The penalty line is shown only when GP or coins were actually lost.
        if (gpLoss > 0 || coinLoss > 0) {
            player.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.quest.penalty_line",
                    new Object[]{TextUtil.formatCoins(coinLoss), gpLoss}).m_130940_(ChatFormatting.RED)));
        }
    }

    /** Fails every currently-expired active quest. @return number failed. */
    public static int failExpired(ServerPlayer player, GuildPlayerData data) {
        int failed = 0;
        // An expired instance whose definition is gone is removed without penalty and not counted
        // in the return value.
        for (QuestInstance instance : data.expiredQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            if (definition == null) {
                data.removeQuest(instance.instanceId());
                continue;
            }
            fail(player, data, instance, definition, "yurussguild.quest.failed_timeout");
            failed++;
        }
        return failed;
    }

    // -------------------------------------------------------------------- helpers

    private static void playSound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // Played from the player's own level at their block position.
        player.m_9236_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}
