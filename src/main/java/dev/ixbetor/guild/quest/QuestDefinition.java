/*
 * Holds one quest's settings, rank requirements, objectives, reward and penalty in an immutable
 * object assembled through the private Builder. fromJson reads and checks authored JSON and hands
 * objectives, rewards and penalties to their own parsers. write and read move the same fields
 * through a network buffer in one fixed order, and read does not repeat the JSON checks. Both
 * paths end in the private constructor, which copies the builder's lists into unmodifiable lists.
 * The accessors expose raw strings next to Component forms built by TextUtil.legacy.
 */
package dev.ixbetor.guild.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TextUtil;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A parsed, validated, immutable Guild Book quest. Instances are built from JSON via {@link #fromJson} and sent over the network via {@link #write}/{@link #read}. User-facing text is stored exactly as the author wrote it, with color codes, and is rendered through {@link TextUtil}.
 */
public final class QuestDefinition {

    /** Maximum objectives per quest. */
    public static final int MAX_OBJECTIVES = 8;

    private final ResourceLocation id;
    private final RankTier tier;
    private final String title;
    private final String flavor;
    /**
     * The raw item id string from JSON, which may be empty. icon() falls back to the first
     * objective's icon when it does not name a registered item.
     */
    private final String icon;
    /**
     * Selection weight. fromJson requires it to be at least 1, and read does not check it again.
     */
    private final int weight;
    private final boolean repeatable;
    private final int cooldownMinutes;
    /**
     * Stored in minutes. 0 means no limit, and fromJson rejects negative values.
     */
    private final int timeLimitMinutes;
    private final boolean rankUpExam;
    private final boolean exclusive;
    /**
     * Defaults to the quest's own tier when requires.minRank is absent.
     */
    private final RankTier minRank;
    private final List<ResourceLocation> requiredQuests;
    private final List<Objective> objectives;
    private final Reward reward;
    private final Penalty penalty;

    private QuestDefinition(Builder builder) {
        this.id = builder.id;
        this.tier = builder.tier;
        this.title = builder.title;
        this.flavor = builder.flavor;
        this.icon = builder.icon;
        this.weight = builder.weight;
        this.repeatable = builder.repeatable;
        this.cooldownMinutes = builder.cooldownMinutes;
        this.timeLimitMinutes = builder.timeLimitMinutes;
        this.rankUpExam = builder.rankUpExam;
        this.exclusive = builder.exclusive;
        this.minRank = builder.minRank;
        // List.copyOf makes unmodifiable copies and rejects null elements, which lets the
        // accessors return these lists directly without exposing mutable state.
        this.requiredQuests = List.copyOf(builder.requiredQuests);
        this.objectives = List.copyOf(builder.objectives);
        this.reward = builder.reward;
        this.penalty = builder.penalty;
    }

    public ResourceLocation id() {
        return id;
    }

    public RankTier tier() {
        return tier;
    }

    /** The title as authored, color-coded. */
    public String rawTitle() {
        return title;
    }

    /** Title component with color codes applied. */
    public Component title() {
        return TextUtil.legacy(title);
    }

    public String rawFlavor() {
        return flavor;
    }

    /** Flavor component with color codes applied (may be empty). */
    public Component flavor() {
        return TextUtil.legacy(flavor);
    }

    public String rawIcon() {
        return icon;
    }

    /** The custom display icon: the named item when valid, else the first objective's icon. */
    public ItemStack icon() {
        // The named item is used only when the string gives a non-null id that the item registry
        // reports.
        ResourceLocation key = ResourceLocation.m_135820_(icon);
        if (key != null && BuiltInRegistries.f_257033_.m_7804_(key)) {
            return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(key));
        }
        // A quest from fromJson always has at least one objective, but one decoded by read with
        // zero objectives gets the fixed item here.
        return objectives.isEmpty() ? new ItemStack(Items.f_42516_) : objectives.get(0).icon();
    }

    public int weight() {
        return weight;
    }

    public boolean repeatable() {
        return repeatable;
    }

    public int cooldownMinutes() {
        return cooldownMinutes;
    }

    public int timeLimitMinutes() {
        return timeLimitMinutes;
    }

    public boolean hasTimeLimit() {
        return timeLimitMinutes > 0;
    }

    public boolean rankUpExam() {
        return rankUpExam;
    }

    public boolean exclusive() {
        return exclusive;
    }

    public RankTier minRank() {
        return minRank;
    }

    public List<ResourceLocation> requiredQuests() {
        return requiredQuests;
    }

    public List<Objective> objectives() {
        return objectives;
    }

    public Reward reward() {
        return reward;
    }

    public Penalty penalty() {
        return penalty;
    }

    // =========================================================================
    // Parsing
    // =========================================================================

    /**
     * Parses one quest from its JSON object. The quest id is supplied by the caller.
     */
    public static QuestDefinition fromJson(ResourceLocation id, JsonObject json) {
        Builder builder = new Builder(id);
        // Tier is required: a missing field throws inside Json.string, and a null from byName is
        // reported as an unknown tier.
        RankTier tier = RankTier.byName(Json.string(json, "tier", null));
        if (tier == null) {
            throw new QuestParseException("unknown tier '" + Json.string(json, "tier", "") + "'");
        }
        builder.tier = tier;
        builder.title = Json.string(json, "title", id.m_135815_());
        builder.flavor = Json.string(json, "flavor", "");
        builder.icon = Json.string(json, "icon", "");
        builder.weight = Json.integer(json, "weight", 10);
        // Quests are repeatable unless the JSON says otherwise, and rank-up exams are forced off
        // further down.
        builder.repeatable = Json.bool(json, "repeatable", true);
        builder.cooldownMinutes = Json.integer(json, "cooldownMinutes", 0);
        builder.timeLimitMinutes = Json.integer(json, "timeLimitMinutes", 0);
        builder.rankUpExam = Json.bool(json, "rankUpExam", false);
        builder.exclusive = Json.bool(json, "exclusive", false);
        // The range checks run after every scalar field has been read, so a type error in a later
        // field is reported before a bad weight.
        if (builder.weight < 1) {
            throw new QuestParseException("weight must be at least 1");
        }
        if (builder.cooldownMinutes < 0 || builder.timeLimitMinutes < 0) {
            throw new QuestParseException("cooldownMinutes and timeLimitMinutes must not be negative");
        }

        // An absent requires block becomes an empty object, so minRank falls back to the quest's
        // own tier and the list of completed quests stays empty.
        JsonObject requires = Json.object(json, "requires");
        RankTier minRank = RankTier.byName(Json.string(requires, "minRank", tier.name()));
        if (minRank == null) {
            throw new QuestParseException("unknown requires.minRank '" + Json.string(requires, "minRank", "") + "'");
        }
        builder.minRank = minRank;
        for (JsonElement element : Json.array(requires, "completedQuests")) {
            ResourceLocation questId = ResourceLocation.m_135820_(element.getAsString());
            // A null id counts as malformed, and the message includes the offending JSON element.
            if (questId == null) {
                throw new QuestParseException("malformed quest id in requires.completedQuests: " + element);
            }
            builder.requiredQuests.add(questId);
        }

        for (JsonElement element : Json.array(json, "objectives")) {
            // Each entry must be an object and is validated by Objective.fromJson. Any failure
            // aborts parsing of the whole quest.
            builder.objectives.add(Objective.fromJson(Json.asObject(element, "objective")));
        }
        // Counts are checked only after every objective has parsed, so a quest with 9 valid
        // objectives parses all nine and then fails the MAX_OBJECTIVES check.
        if (builder.objectives.isEmpty()) {
            throw new QuestParseException("quest has no objectives");
        }
        if (builder.objectives.size() > MAX_OBJECTIVES) {
            throw new QuestParseException("quest has more than " + MAX_OBJECTIVES + " objectives");
        }

        // Absent rewards or penalty blocks become empty objects, and Penalty.fromJson turns an
        // empty block into TIER_DEFAULT.
        builder.reward = Reward.fromJson(Json.object(json, "rewards"));
        builder.penalty = Penalty.fromJson(Json.object(json, "penalty"));

        // Rank-up exams are never repeatable.
        if (builder.rankUpExam && builder.repeatable) {
            // Overrides the flag silently instead of rejecting it, so JSON that sets both flags to
            // true still loads as a non-repeatable exam.
            builder.repeatable = false;
        }
        return new QuestDefinition(builder);
    }

    // =========================================================================
    // Wire format
    // =========================================================================

    public void write(FriendlyByteBuf buf) {
        // The field order must match read exactly, and each list is written as its size followed
        // by its entries.
        buf.m_130085_(id);
        buf.m_130068_(tier);
        buf.m_130072_(title, 256);
        // Flavor allows up to 1024 characters, while title and icon allow 256, and read uses the
        // same limits.
        buf.m_130072_(flavor, 1024);
        buf.m_130072_(icon, 256);
        buf.m_130130_(weight);
        buf.writeBoolean(repeatable);
        buf.m_130130_(cooldownMinutes);
        buf.m_130130_(timeLimitMinutes);
        buf.writeBoolean(rankUpExam);
        buf.writeBoolean(exclusive);
        buf.m_130068_(minRank);
        buf.m_130130_(requiredQuests.size());
        for (ResourceLocation required : requiredQuests) {
            buf.m_130085_(required);
        }
        buf.m_130130_(objectives.size());
        for (Objective objective : objectives) {
            objective.write(buf);
        }
        reward.write(buf);
        penalty.write(buf);
    }

    public static QuestDefinition read(FriendlyByteBuf buf) {
        // Decodes in the same order as write. The JSON range checks, the objective limit and the
        // rank-up exam override are not run again, so values arrive exactly as sent.
        Builder builder = new Builder(buf.m_130281_());
        builder.tier = buf.m_130066_(RankTier.class);
        builder.title = buf.m_130136_(256);
        builder.flavor = buf.m_130136_(1024);
        builder.icon = buf.m_130136_(256);
        builder.weight = buf.m_130242_();
        builder.repeatable = buf.readBoolean();
        builder.cooldownMinutes = buf.m_130242_();
        builder.timeLimitMinutes = buf.m_130242_();
        builder.rankUpExam = buf.readBoolean();
        builder.exclusive = buf.readBoolean();
        builder.minRank = buf.m_130066_(RankTier.class);
        int required = buf.m_130242_();
        for (int i = 0; i < required; i++) {
            builder.requiredQuests.add(buf.m_130281_());
        }
        int objectives = buf.m_130242_();
        for (int i = 0; i < objectives; i++) {
            builder.objectives.add(Objective.read(buf));
        }
        builder.reward = Reward.read(buf);
        builder.penalty = Penalty.read(buf);
        return new QuestDefinition(builder);
    }

    @Override
    public String toString() {
        return "QuestDefinition[" + id + " tier=" + tier + " objectives=" + objectives.size() + "]";
    }

    /** Mutable assembly form filled in by parsing and wire decoding. */
    private static final class Builder {
        private final ResourceLocation id;
        /**
         * fromJson and read both assign every field before building, so these initial values are
         * replaced on both paths.
         */
        private RankTier tier = RankTier.E;
        private String title = "";
        private String flavor = "";
        private String icon = "";
        private int weight = 10;
        private boolean repeatable = true;
        private int cooldownMinutes;
        private int timeLimitMinutes;
        private boolean rankUpExam;
        private boolean exclusive;
        private RankTier minRank = RankTier.E;
        private final List<ResourceLocation> requiredQuests = new java.util.ArrayList<>();
        private final List<Objective> objectives = new java.util.ArrayList<>();
        private Reward reward = Reward.NONE;
        private Penalty penalty = Penalty.TIER_DEFAULT;

        private Builder(ResourceLocation id) {
            this.id = id;
        }
    }

    /** An empty quest list. */
    public static List<QuestDefinition> none() {
        // Returns the shared immutable empty list, so any attempt to add to it throws.
        return Collections.emptyList();
    }
}
