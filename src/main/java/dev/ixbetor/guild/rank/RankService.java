package dev.ixbetor.guild.rank;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.util.TextUtil;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Pure(ish) business rules for ranks and gp: who may accept which quest, when to promote/demote
 * and what a completion pays. All balance numbers come from {@link GuildConfig}.
 */
public final class RankService {

    private RankService() {}

    // --------------------------------------------------------------- rewards & penalties

    public static int gpReward(RankTier tier) {
        // The config reward is scaled by the global multiplier, rounded and kept at 0 or more. For
        // example, a base of 10 with a multiplier of 1.25 gives 12.5, which rounds to 13.
        return Math.max(0, Math.round((float) (GuildConfig.gpReward(tier) * GuildConfig.gpMultiplier())));
    }

    /** gp penalty for a quest of {@code tier}. Risky (above-rank) quests apply the risky multiplier. */
    public static int gpPenalty(RankTier tier, boolean risky) {
        int base = GuildConfig.gpPenalty(tier);
        double multiplier = risky ? GuildConfig.riskyTierPenaltyMultiplier() : 1.0;
        // Math.round on a double returns a long, so the result is cast back to int. For example, a
        // base of 20 with a risky multiplier of 1.5 gives 30; a negative config value gives 0.
        return Math.max(0, (int) Math.round(base * multiplier));
    }

    /**
     * Coins use the same risky multiplier and the same rounding and clamping as the gp penalty.
     */
    public static int coinPenalty(QuestDefinition def, boolean risky) {
        double multiplier = risky ? GuildConfig.riskyTierPenaltyMultiplier() : 1.0;
        return Math.max(0, (int) Math.round(def.penalty().coins() * multiplier));
    }

    // --------------------------------------------------------------- promotion

    /** gp required to reach the next rank above {@code rank}. */
    public static int gpForNextRank(RankTier rank) {
        return GuildConfig.gpToPromote(rank);
    }

    /** 0..1 progress through the promotion bar of the current rank. */
    public static float promotionProgress(GuildPlayerData data) {
        // The highest tier has no next rank, so its bar is always shown full.
        if (data.rank().isHighestTier()) {
            return 1.0F;
        }
        int required = gpForNextRank(data.rank());
        // MAX_VALUE or a non-positive requirement means there is no usable target. The bar counts
        // as full, which also avoids dividing by zero.
        if (required == Integer.MAX_VALUE || required <= 0) {
            return 1.0F;
        }
        // Clamped so that gp above the requirement still reads as 1. For example, 150 of 100 gp
        // gives 1.0, not 1.5.
        return Math.min(1.0F, (float) data.gp() / (float) required);
    }

    /**
     * gp below which a player at {@code rank} is demoted — a percentage buffer under the gp it
     * took to *reach* the rank.
     */
    public static int demotionThreshold(RankTier rank) {
        RankTier previous = rank.previous();
        if (previous == null) {
            // MIN_VALUE means "never demote"; tryDemote checks for exactly this value.
            return Integer.MIN_VALUE;
        }
        int earned = GuildConfig.gpToPromote(previous);
        if (earned == Integer.MAX_VALUE) {
            return Integer.MIN_VALUE;
        }
        // The threshold uses the cost of promoting out of the previous rank. For example, 100 gp
        // earned with a 20% grace gives floor(80.0) = 80.
        return (int) Math.floor(earned * (1.0 - GuildConfig.demotionGracePercent() / 100.0));
    }

    public static int activeQuestLimit(GuildPlayerData data) {
        return GuildConfig.activeQuestLimit(data.rank());
    }

    // --------------------------------------------------------------- accept eligibility

    public enum Eligibility {
        OK,
        NOT_MEMBER,
        RANK_TOO_LOW,
        LIMIT_REACHED,
        ON_COOLDOWN,
        ALREADY_ACTIVE,
        NOT_REPEATABLE,
        MISSING_PREREQUISITE,
        EXAM_LOCKED,
        IN_DEBT;

        public boolean ok() {
            return this == OK;
        }

        public Component reason() {
            return Component.m_237115_("yurussguild.eligibility." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * The checks run in order and the first failure is reported, so reordering them changes which
     * reason the player sees.
     */
    public static Eligibility canAccept(GuildPlayerData data, QuestDefinition def) {
        if (!data.isMember()) {
            return Eligibility.NOT_MEMBER;
        }
        if (!data.rank().canAttempt(def.tier())) {
            return Eligibility.RANK_TOO_LOW;
        }
        // minRank can be stricter than canAttempt, which would otherwise allow a quest one tier
        // up.
        if (data.rank().ordinal() < def.minRank().ordinal()) {
            return Eligibility.RANK_TOO_LOW;
        }
        // This comes before the limit check, so re-accepting an active quest at the limit reports
        // ALREADY_ACTIVE.
        if (data.hasActive(def.id())) {
            return Eligibility.ALREADY_ACTIVE;
        }
        if (data.activeQuestCount() >= activeQuestLimit(data)) {
            return Eligibility.LIMIT_REACHED;
        }
        // An exam bars only while passed and not yet used, so a demoted player may retake it.
        if (def.rankUpExam() ? data.hasPassedExam(def.tier()) : !def.repeatable() && data.completedCount(def.id()) > 0) {
            return Eligibility.NOT_REPEATABLE;
        }
        if (data.onCooldown(def.id())) {
            return Eligibility.ON_COOLDOWN;
        }
        // Every prerequisite must be completed at least once. An empty list passes.
        for (ResourceLocation required : def.requiredQuests()) {
            if (data.completedCount(required) == 0) {
                return Eligibility.MISSING_PREREQUISITE;
            }
        }
        if (def.rankUpExam() && !isExamUnlocked(data, def)) {
            return Eligibility.EXAM_LOCKED;
        }
        // In debt: quests above the configured tier ordinal are blocked.
        if (data.inDebt() && def.tier().ordinal() > GuildConfig.debtQuestTierBlock()) {
            return Eligibility.IN_DEBT;
        }
        return Eligibility.OK;
    }

    /**
     * A rank-up exam quest unlocks for a player of the exam's own tier (below the highest) once
     * their gp reaches the amount needed for the next rank.
     */
    public static boolean isExamUnlocked(GuildPlayerData data, QuestDefinition def) {
        if (!def.rankUpExam()) {
            return true;
        }
        // Only a player whose rank equals the exam's tier can unlock it.
        if (data.rank() != def.tier()) {
            return false;
        }
        if (data.rank().isHighestTier()) {
            return false;
        }
        // The exam unlocks at the same gp that promotion requires.
        return data.gp() >= gpForNextRank(data.rank());
    }

    // --------------------------------------------------------------- promotion / demotion

    /** Re-evaluates a player's rank against their gp. Returns true when the rank changed. */
    public static boolean evaluate(ServerPlayer player, GuildPlayerData data) {
        if (!data.isMember()) {
            return false;
        }
        boolean changed = false;
        // The loop allows several promotions in one call and stops at SS, where next() is null.
        // With a non-negative grace, the new rank's threshold is at most the gp that triggered the
        // promotion, so the demote loop does not undo it.
        while (tryPromote(player, data)) {
            changed = true;
        }
        // Each pass moves one rank down and stops at E, so the loop always ends.
        while (tryDemote(player, data)) {
            changed = true;
        }
        return changed;
    }

    private static boolean tryPromote(ServerPlayer player, GuildPlayerData data) {
        RankTier current = data.rank();
        RankTier next = current.next();
        if (next == null) {
            return false;
        }
        if (data.gp() < gpForNextRank(current)) {
            return false;
        }
        // When exams are required, enough gp alone is not enough to promote.
        if (GuildConfig.requireExamForPromotion() && !data.hasPassedExam(current)) {
            return false;
        }
        data.setRank(next);
        // The passed exam of the old rank is cleared once it has been used for promotion.
        data.clearExam(current);
        announcePromotion(player, next);
        return true;
    }

    private static boolean tryDemote(ServerPlayer player, GuildPlayerData data) {
        RankTier current = data.rank();
        RankTier previous = current.previous();
        if (previous == null) {
            return false;
        }
        int threshold = demotionThreshold(current);
        if (threshold != Integer.MIN_VALUE && data.gp() < threshold) {
            data.setRank(previous);
            // Clearing the lower rank's exam means the player must pass it again before promoting
            // back.
            data.clearExam(previous);
            announceDemotion(player, previous);
            return true;
        }
        return false;
    }

    private static void announcePromotion(ServerPlayer player, RankTier rank) {
        player.m_213846_(TextUtil.message(
                Component.m_237110_("yurussguild.rank.promoted",
                        new Object[]{Component.m_237115_(rank.translationKey()).m_130940_(rank.chatColor())})
                        .m_130940_(ChatFormatting.GREEN)));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6F, 1.2F);
    }

    private static void announceDemotion(ServerPlayer player, RankTier rank) {
        player.m_213846_(TextUtil.message(
                Component.m_237110_("yurussguild.rank.demoted",
                        new Object[]{Component.m_237115_(rank.translationKey()).m_130940_(rank.chatColor())})
                        .m_130940_(ChatFormatting.RED)));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.4F, 0.8F);
    }
}
