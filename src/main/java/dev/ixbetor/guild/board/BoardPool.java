package dev.ixbetor.guild.board;

import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Generates each board's offer pool. Generation is deterministic: a rotation's offers are derived
 * from {@code seed(boardId, rotationIndex)} plus the current {@link QuestRegistry}, so the same
 * board shows the same offers until the rotation turns over (every {@code boardRefreshMinutes}).
 * The viewer's rank-up exam, when available, is pinned first. Offers carry the rotation's end as
 * their expiry timestamp.
 */
public final class BoardPool {

    private BoardPool() {
    }

    /** Current rotation index given the configured refresh interval. */
    public static long currentRotation() {
        return TimeUtil.rotationIndex(GuildConfig.boardRefreshMinutes());
    }

    /** End of the current rotation. */
    public static long rotationEnd() {
        return TimeUtil.rotationEnd(GuildConfig.boardRefreshMinutes());
    }

    /**
     * Rolls the offer id list for a board (no exams). Stable for the same {@code boardId}+
     * {@code rotation}+registry. {@code claimed} is the set of already-claimed quests; exclusive
     * quests are skipped while present in it.
     */
    public static List<ResourceLocation> generate(UUID boardId, long rotation, Set<ResourceLocation> claimed) {
        Random rng = new Random(seed(boardId, rotation));
        int min = GuildConfig.boardOffersMin();
        int max = GuildConfig.boardOffersMax();
        // The target lies in [min, max] inclusive: min 3, max 6 gives 3 + nextInt(4), so 3..6.
        // When max <= min it is exactly min. This draw comes first from the seeded rng, so moving
        // it reshuffles every pick.
        int target = min + (max > min ? rng.nextInt(max - min + 1) : 0);

        Set<ResourceLocation> chosen = new LinkedHashSet<>();
        int attempts = 0;
        // The loop is capped at target * 12 picks, e.g. 60 for a target of 5. A target of 0 rolls
        // nothing.
        while (chosen.size() < target && attempts < target * 12) {
            attempts++;
            // Exams are left out here because build() adds the viewer's exam itself. Exclusive
            // quests are skipped only while they are in claimed.
            QuestDefinition picked = QuestRegistry.weightedPick(rng, d -> !d.rankUpExam()
                    && !chosen.contains(d.id())
                    && (!d.exclusive() || !claimed.contains(d.id())));
            if (picked == null) {
                break; // pool exhausted by exclusives/duplicates
            }
            chosen.add(picked.id());
        }
        // The LinkedHashSet keeps the picks in roll order. build() re-sorts them anyway.
        return new ArrayList<>(chosen);
    }

    /**
     * Builds the full offer list for one viewer on a board: the rolled pool plus the viewer's
     * rank-up exam when it is unlocked, not active and not yet completed. Resolves eligibility
     * against {@code data} so the UI shows lock reasons.
     */
    public static List<BoardOffer> build(UUID boardId, long rotation, Set<ResourceLocation> claimed,
            GuildPlayerData data) {
        long expiresAt = rotationEnd();
        List<BoardOffer> offers = new ArrayList<>();
        for (ResourceLocation id : generate(boardId, rotation, claimed)) {
            QuestDefinition def = QuestRegistry.get(id);
            if (def != null) {
                offers.add(toOffer(def, expiresAt, data));
            }
        }
        QuestDefinition exam = QuestRegistry.examFor(data.rank());
        if (exam != null && RankService.isExamUnlocked(data, exam)
                && !data.hasActive(exam.id()) && !data.hasPassedExam(exam.tier())) {
            // Adding at index 0 doesn't decide the order; the sort below puts exams first
            // regardless.
            offers.add(0, toOffer(exam, expiresAt, data));
        }
        // Exams first, then highest tier, then id for a fully deterministic order.
        offers.sort((a, b) -> {
            if (a.exam() != b.exam()) {
                return a.exam() ? -1 : 1;
            }
            // Higher tier ordinal sorts first. The id tiebreak makes the order independent of the
            // rng's pick order.
            int byTier = Integer.compare(b.definition().tier().ordinal(),
                    a.definition().tier().ordinal());
            return byTier != 0 ? byTier : a.definition().id().compareTo(b.definition().id());
        });
        return offers;
    }

    private static BoardOffer toOffer(QuestDefinition def, long expiresAt, GuildPlayerData data) {
        RankService.Eligibility why = RankService.canAccept(data, def);
        return new BoardOffer(def, expiresAt, why.ok(),
                why.ok() ? "" : eligibilityKey(why), def.rankUpExam());
    }

    private static String eligibilityKey(RankService.Eligibility why) {
        // Locale.ROOT keeps the lowercasing the same on every system locale. A name FOO_BAR
        // becomes yurussguild.eligibility.foo_bar.
        return "yurussguild.eligibility." + why.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Stable 64-bit seed for (board, rotation). Mixes the UUID halves so distinct boards diverge. */
    static long seed(UUID boardId, long rotation) {
        // The arithmetic wraps silently on overflow but stays deterministic. For example, hi 0, lo
        // 1 and rotation 5 give 1_000_008. Consecutive rotations of one board differ by 1 in seed.
        // Changing this formula changes every board's current offers.
        long hi = boardId.getMostSignificantBits();
        long lo = boardId.getLeastSignificantBits();
        long mixed = (hi * 31L) + lo;
        return mixed * 1_000_003L + rotation;
    }

    /** Number of offers of the given tier. */
    public static int countOfTier(List<BoardOffer> offers, RankTier tier) {
        int n = 0;
        for (BoardOffer o : offers) {
            if (o.definition().tier() == tier) {
                n++;
            }
        }
        return n;
    }
}
