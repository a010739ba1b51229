/*
 * Builds two Forge config specs, each from a holder class whose constructor defines every key on a
 * fresh builder, and keeps the holders private behind static accessors that call get() on each
 * read. The static initializer runs both builds once, when the class is first used. Common keeps
 * per-rank values in an EnumMap filled by defineTier, one entry per RankTier it is called for, and
 * the rank accessors look tiers up there. Some accessors reshape the raw values: gpToPromote turns
 * 0 into Integer.MAX_VALUE, and the board offer bounds are reordered so min never exceeds max.
 */
package dev.ixbetor.guild.config;

import dev.ixbetor.guild.rank.RankTier;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Two spec files: common (rank curve, progression, board, economy, market,
 * performance, general) and client (HUD and screen tuning). Everything is
 * read through the accessors at use time.
 */
public final class GuildConfig {

    /**
     * The built specs are public so they can be handed to the mod loader; the private holders
     * below hold the value objects that these specs fill.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;

    /**
     * Left halves of the configure pairs; every accessor reads through one of these two instances.
     */
    private static final Common COMMON;
    private static final Client CLIENT;

    static {
        // configure runs the Common constructor with the builder and then builds the spec, so
        // every key must be defined inside that constructor; anything defined later would not be
        // part of COMMON_SPEC.
        Pair<Common, ForgeConfigSpec> common = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = common.getLeft();
        COMMON_SPEC = common.getRight();

        // A second, independent builder keeps the HUD and screen keys in their own spec, separate
        // from the common keys.
        Pair<Client, ForgeConfigSpec> client = new ForgeConfigSpec.Builder().configure(Client::new);
        CLIENT = client.getLeft();
        CLIENT_SPEC = client.getRight();
    }

    /**
     * Static-only holder; never instantiated.
     */
    private GuildConfig() {
    }

    /** One block per rank. */
    private record TierEntry(
            IntValue gpReward,
            IntValue gpPenalty,
            IntValue gpToPromote,
            IntValue activeQuestLimit) {
    }

    /**
     * Holder for the common spec; its public value fields are the objects the accessors call get()
     * on.
     */
    public static final class Common {

        /**
         * Filled only by defineTier during construction; an EnumMap keyed by RankTier, so a tier
         * with no defineTier call has no entry and its rank accessors would fail on the null
         * lookup.
         */
        private final Map<RankTier, TierEntry> tiers = new EnumMap<>(RankTier.class);

        public final DoubleValue riskyTierPenaltyMultiplier;
        public final IntValue demotionGracePercent;
        public final DoubleValue gpMultiplier;
        public final DoubleValue rewardMultiplier;
        public final BooleanValue requireExamForPromotion;

        public final IntValue boardRefreshMinutes;
        public final IntValue boardOffersMin;
        public final IntValue boardOffersMax;
        public final BooleanValue boardProtection;
        public final DoubleValue boardInteractDistance;

        public final IntValue startingBalance;
        public final IntValue debtQuestTierBlock;
        public final IntValue shopDailyLimit;

        public final IntValue marketFeePercent;
        public final IntValue marketLotHours;
        public final IntValue marketMaxLotsPerPlayer;
        public final IntValue marketMaxPrice;
        public final IntValue marketPageSize;
        public final BooleanValue marketTransactionLog;

        public final IntValue questTimeoutCheckInterval;
        public final IntValue positionalObjectiveInterval;

        public final IntValue commandPermissionLevel;
        public final BooleanValue debug;

        private Common(Builder b) {
            // Each push opens a nested section and the matching pop closes it, so per-tier keys
            // land at paths like ranks.E.gpReward; an unbalanced push would nest every later
            // section under the wrong parent.
            b.comment("Rank curve. One block per tier; the defaults match the README table.")
                    .push("ranks");
            // Arguments are gpReward, gpPenalty, gpToPromote and activeQuestLimit in that order;
            // for E that is 1 GP per quest, 1 GP lost per failure, 10 GP to promote and one active
            // quest.
            defineTier(b, RankTier.E, 1, 1, 10, 1);
            defineTier(b, RankTier.D, 3, 3, 30, 2);
            defineTier(b, RankTier.C, 8, 8, 90, 2);
            defineTier(b, RankTier.B, 20, 20, 250, 3);
            defineTier(b, RankTier.A, 50, 50, 700, 3);
            defineTier(b, RankTier.S, 120, 120, 2000, 4);
            // SS defaults gpToPromote to 0, which gpToPromote() turns into Integer.MAX_VALUE, so
            // the top rank has no reachable promotion threshold.
            defineTier(b, RankTier.SS, 300, 300, 0, 5);
            b.pop();

            b.comment("Progression rules.").push("progression");
            riskyTierPenaltyMultiplier = b
                    .comment("Penalty multiplier for quests one tier above the player's rank.")
                    .defineInRange("riskyTierPenaltyMultiplier", 2.0d, 1.0d, 10.0d);
            demotionGracePercent = b.comment(
                            "Demotion happens when GP falls this far (percent) below the threshold that",
                            "earned the current rank. 25 means 'lose a quarter of the requirement'.")
                    .defineInRange("demotionGracePercent", 25, 0, 100);
            gpMultiplier = b.comment("Global multiplier applied to every GP gain.")
                    .defineInRange("gpMultiplier", 1.0d, 0.0d, 100.0d);
            rewardMultiplier = b.comment("Global multiplier applied to coin and XP rewards.")
                    .defineInRange("rewardMultiplier", 1.0d, 0.0d, 100.0d);
            requireExamForPromotion = b
                    .comment("Require the tier's rankUpExam quest in addition to the GP threshold.")
                    .define("requireExamForPromotion", true);
            b.pop();

            b.comment("Quest board behaviour.").push("board");
            boardRefreshMinutes = b.comment("Real minutes between offer pool rotations.")
                    .defineInRange("boardRefreshMinutes", 30, 1, 1440);
            // Min and max are separate keys with overlapping ranges, so a file can hold min above
            // max; boardOffersMin() and boardOffersMax() reorder them on read.
            boardOffersMin = b.comment("Minimum number of flyers in a rotation.")
                    .defineInRange("boardOffersMin", 10, 1, 64);
            boardOffersMax = b.comment("Maximum number of flyers in a rotation.")
                    .defineInRange("boardOffersMax", 16, 1, 64);
            boardProtection = b.comment("Only operators may break a placed quest board.")
                    .define("boardProtection", true);
            boardInteractDistance = b.comment(
                            "Maximum distance (blocks) between player and board for any board packet to be honoured.")
                    .defineInRange("boardInteractDistance", 8.0d, 1.0d, 64.0d);
            b.pop();

            b.comment("Guild Coin economy.").push("economy");
            startingBalance = b.comment("Coins handed out when a player joins the guild.")
                    .defineInRange("startingBalance", 50, 0, 1_000_000);
            debtQuestTierBlock = b.comment(
                            "While the balance is negative, quests above this tier index are refused.",
                            "0 = only tier E quests remain available, 6 = the debt rule is effectively off.")
                    .defineInRange("debtQuestTierBlock", 0, 0, 6);
            shopDailyLimit = b.comment(
                            "How many of a single item the guild shop buys from one player per day. 0 disables the limit.")
                    .defineInRange("shopDailyLimit", 256, 0, 100_000);
            b.pop();

            b.comment("Player market.").push("market");
            marketFeePercent = b.comment("Percentage of the sale price burned as guild commission.")
                    .defineInRange("marketFeePercent", 5, 0, 100);
            marketLotHours = b.comment("Lifetime of a market lot, in real hours.")
                    .defineInRange("marketLotHours", 48, 1, 720);
            marketMaxLotsPerPlayer = b.comment("Concurrent lots one player may have listed.")
                    .defineInRange("marketMaxLotsPerPlayer", 10, 1, 500);
            marketMaxPrice = b.comment("Hard cap on a lot price, in coins.")
                    .defineInRange("marketMaxPrice", 1_000_000, 1, 1_000_000_000);
            marketPageSize = b.comment("Lots sent to the client per page.")
                    .defineInRange("marketPageSize", 45, 5, 200);
            // The file key is transactionLog inside the market section, not the field name
            // marketTransactionLog, so a hand-edited file must use the shorter key.
            marketTransactionLog = b.comment("Append every market transaction to logs/guild-market.log.")
                    .define("transactionLog", true);
            b.pop();

            b.comment("Server performance tuning.").push("performance");
            questTimeoutCheckInterval = b
                    .comment("Ticks between deadline sweeps over online players.")
                    .defineInRange("questTimeoutCheckInterval", 100, 20, 12_000);
            positionalObjectiveInterval = b.comment(
                            "Ticks between explore/survive objective checks. These are the only per-tick",
                            "objective types, so keep this comfortably above 20.")
                    .defineInRange("positionalObjectiveInterval", 20, 5, 600);
            b.pop();

            b.comment("Miscellaneous.").push("general");
            // GuildPermissions reads this both as the default for every guild permission node and
            // as the op-level fallback in has(), so a change is picked up on the next check.
            commandPermissionLevel = b.comment(
                            "Vanilla permission level required for administrative /guild commands (0-4).")
                    .defineInRange("commandPermissionLevel", 2, 0, 4);
            debug = b.comment("Verbose logging.").define("debug", false);
            b.pop();
        }

        /**
         * Opens a section named after the tier's enum name, defines its four values with their own
         * ranges, closes it, then records the holders under the tier; it must run between the
         * ranks push and pop.
         */
        private void defineTier(Builder b, RankTier tier, int gpReward, int gpPenalty, int gpToPromote,
                                int questLimit) {
            b.push(tier.name());
            IntValue reward = b.comment("GP granted for completing a quest of this tier.")
                    .defineInRange("gpReward", gpReward, 0, 100_000);
            IntValue penalty = b.comment("GP lost when a quest of this tier fails.")
                    .defineInRange("gpPenalty", gpPenalty, 0, 100_000);
            IntValue promote = b
                    .comment("GP needed to unlock the promotion exam out of this tier. 0 = no higher rank.")
                    .defineInRange("gpToPromote", gpToPromote, 0, 10_000_000);
            // Range starts at 1, so a rank can never be configured to allow zero active quests.
            IntValue limit = b.comment("Quests this rank may have active at once.")
                    .defineInRange("activeQuestLimit", questLimit, 1, 64);
            b.pop();
            // The entry stores the value holders, not their current numbers, so the accessors see
            // later edits to the file.
            tiers.put(tier, new TierEntry(reward, penalty, promote, limit));
        }
    }

    /**
     * Holder for the client spec: HUD placement and quest board screen effects only.
     */
    public static final class Client {

        public final BooleanValue showQuestHud;
        public final BooleanValue showCoinHud;
        public final ConfigValue<String> hudPosition;
        public final IntValue hudOffsetX;
        public final IntValue hudOffsetY;

        public final BooleanValue flyerAnimations;
        public final BooleanValue guiSounds;

        private Client(Builder b) {
            b.comment("Heads-up display for the active quest.").push("hud");
            showQuestHud = b.comment("Show the active quest tracker.").define("showQuestHud", true);
            showCoinHud = b.comment("Show the Guild Coin purse once you are a guild member.")
                    .define("showCoinHud", true);
            // Defined without a validator, so any string in the file is accepted as is; callers of
            // hudPosition() receive it unchanged.
            hudPosition = b.comment("Anchor: BOTTOM_RIGHT, BOTTOM_LEFT, TOP_RIGHT or TOP_LEFT.")
                    .define("hudPosition", "BOTTOM_RIGHT");
            // Offsets are signed and bounded to ±512 pixels, letting the HUD move either way from
            // the chosen anchor.
            hudOffsetX = b.comment("Horizontal nudge from the anchor, in pixels.")
                    .defineInRange("hudOffsetX", 0, -512, 512);
            hudOffsetY = b.comment("Vertical nudge from the anchor, in pixels.")
                    .defineInRange("hudOffsetY", 0, -512, 512);
            b.pop();

            b.comment("Quest board screen.").push("gui");
            flyerAnimations = b.comment("Hover lift, seal shine and flyer tilt.")
                    .define("flyerAnimations", true);
            guiSounds = b.comment("Page turn and accept sounds inside guild screens.")
                    .define("guiSounds", true);
            b.pop();
        }
    }

    // ------------------------------------------------------------------
    // Accessors — always read the live value
    // ------------------------------------------------------------------

    public static int gpReward(RankTier tier) {
        // Looks up the tier's entry and reads its live value; a tier absent from the map throws a
        // NullPointerException here and in the three accessors below.
        return COMMON.tiers.get(tier).gpReward().get();
    }

    public static int gpPenalty(RankTier tier) {
        return COMMON.tiers.get(tier).gpPenalty().get();
    }

    public static int gpToPromote(RankTier tier) {
        int value = COMMON.tiers.get(tier).gpToPromote().get();
        // The range already forbids negatives, so this maps only 0, meaning no higher rank, to
        // Integer.MAX_VALUE; with SS at 0, any GP total compared against this value stays below
        // it.
        return value <= 0 ? Integer.MAX_VALUE : value;
    }

    public static int activeQuestLimit(RankTier tier) {
        return COMMON.tiers.get(tier).activeQuestLimit().get();
    }

    public static double riskyTierPenaltyMultiplier() {
        return COMMON.riskyTierPenaltyMultiplier.get();
    }

    public static int demotionGracePercent() {
        return COMMON.demotionGracePercent.get();
    }

    public static double gpMultiplier() {
        return COMMON.gpMultiplier.get();
    }

    public static double rewardMultiplier() {
        return COMMON.rewardMultiplier.get();
    }

    public static boolean requireExamForPromotion() {
        return COMMON.requireExamForPromotion.get();
    }

    public static int boardRefreshMinutes() {
        return COMMON.boardRefreshMinutes.get();
    }

    public static int boardOffersMin() {
        // With a file holding boardOffersMin 20 and boardOffersMax 12, this returns 12 and
        // boardOffersMax() returns 20, so callers always get an ordered pair.
        return Math.min(COMMON.boardOffersMin.get(), COMMON.boardOffersMax.get());
    }

    public static int boardOffersMax() {
        return Math.max(COMMON.boardOffersMin.get(), COMMON.boardOffersMax.get());
    }

    public static boolean boardProtection() {
        return COMMON.boardProtection.get();
    }

    public static double boardInteractDistance() {
        return COMMON.boardInteractDistance.get();
    }

    public static int startingBalance() {
        return COMMON.startingBalance.get();
    }

    /**
     * Returned as the raw tier index in 0 to 6; how it maps onto ranks is left to the caller.
     */
    public static int debtQuestTierBlock() {
        return COMMON.debtQuestTierBlock.get();
    }

    public static int shopDailyLimit() {
        // 0 is passed through unchanged; per the key's comment it disables the daily limit rather
        // than blocking all sales.
        return COMMON.shopDailyLimit.get();
    }

    public static int marketFeePercent() {
        return COMMON.marketFeePercent.get();
    }

    public static int marketLotHours() {
        return COMMON.marketLotHours.get();
    }

    public static int marketMaxLotsPerPlayer() {
        return COMMON.marketMaxLotsPerPlayer.get();
    }

    public static int marketMaxPrice() {
        return COMMON.marketMaxPrice.get();
    }

    public static int marketPageSize() {
        return COMMON.marketPageSize.get();
    }

    public static boolean marketTransactionLog() {
        return COMMON.marketTransactionLog.get();
    }

    public static int questTimeoutCheckInterval() {
        return COMMON.questTimeoutCheckInterval.get();
    }

    public static int positionalObjectiveInterval() {
        return COMMON.positionalObjectiveInterval.get();
    }

    public static int commandPermissionLevel() {
        // Read on every call rather than cached, which is what lets GuildPermissions pick up a
        // changed level without rebuilding its nodes.
        return COMMON.commandPermissionLevel.get();
    }

    public static boolean debug() {
        return COMMON.debug.get();
    }

    /**
     * Client accessors read CLIENT, which is filled from the client spec rather than the common
     * one.
     */
    public static boolean showQuestHud() {
        return CLIENT.showQuestHud.get();
    }

    public static boolean showCoinHud() {
        return CLIENT.showCoinHud.get();
    }

    public static String hudPosition() {
        return CLIENT.hudPosition.get();
    }

    public static int hudOffsetX() {
        return CLIENT.hudOffsetX.get();
    }

    public static int hudOffsetY() {
        return CLIENT.hudOffsetY.get();
    }

    public static boolean flyerAnimations() {
        return CLIENT.flyerAnimations.get();
    }

    public static boolean guiSounds() {
        return CLIENT.guiSounds.get();
    }
}
