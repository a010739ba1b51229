/*
 * Holds one player's guild state: membership and progression numbers, a signed coin balance, held
 * quests with completion counts and cooldowns, passed exams, a capped item mailbox and per-day
 * shop tallies. The setters and updaters raise a dirty flag when they change something, and
 * callers test it with isDirty and reset it with clearDirty; readSync replaces fields without
 * raising it. save and load move the full state to and from NBT, load ends by reconciling quests
 * against QuestRegistry, and copyFrom carries state into another instance. writeSync and readSync
 * exchange a smaller snapshot and must keep the same field order.
 */
package dev.ixbetor.guild.player;

import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * All persistent, per-player guild state. Plain data plus methods to move it to and from NBT
 * and to and from the network sync packet.
 */
public final class GuildPlayerData {

    /**
     * Written into every saved tag under the "version" key.
     */
    private static final int DATA_VERSION = 1;

    /** Hard cap on items that can pile up in a player's mailbox. */
    public static final int MAILBOX_LIMIT = 54;

    // --- membership & progression ----------------------------------------------------------

    private boolean member;
    /**
     * setRank and load fall back to E for a null or unknown value, and a new instance also starts
     * at E.
     */
    private RankTier rank = RankTier.E;
    private int gp;
    /** Signed coin balance; a negative value means debt. */
    private int balance;
    private int reputation;
    private int failedCount;
    private long joinedAt;

    // --- quests -----------------------------------------------------------------------------

    /** The quests this player currently holds. */
    private final List<QuestInstance> activeQuests = new ArrayList<>();
    /** Lifetime successful completions, per quest. */
    private final Map<ResourceLocation, Integer> completedCounts = new HashMap<>();
    /** Per-quest cooldowns: quest id -> time (on the {@link TimeUtil#now} clock) when it becomes available. */
    private final Map<ResourceLocation, Long> questCooldowns = new HashMap<>();
    /** Rank tiers whose exam this player has passed. */
    private final EnumSet<RankTier> passedExams = EnumSet.noneOf(RankTier.class);

    // --- stored items (mailbox) -------------------------------------------------------------

    /** Items waiting for the player to claim. */
    private final List<ItemStack> mailbox = new ArrayList<>();

    // --- guild shop daily limits ------------------------------------------------------------

    /** The day index the shop tallies below belong to. On a new day they reset. */
    private long shopDay = TimeUtil.dayIndex();
    private final Map<ResourceLocation, Integer> shopSoldToday = new HashMap<>();

    // --- dirty tracking ---------------------------------------------------------------------

    private transient boolean dirty = true;

    // ---------------------------------------------------------------------------------------
    //  Membership
    // ---------------------------------------------------------------------------------------

    public boolean isMember() { return member; }

    public void setMember(boolean member) { this.member = member; dirty = true; }

    public long joinedAt() { return joinedAt; }

    public void setJoinedAt(long joinedAt) { this.joinedAt = joinedAt; dirty = true; }

    // ---------------------------------------------------------------------------------------
    //  Progression
    // ---------------------------------------------------------------------------------------

    public RankTier rank() { return rank; }

    public void setRank(RankTier rank) { this.rank = rank == null ? RankTier.E : rank; dirty = true; }

    public int gp() { return gp; }

    /**
     * Stores the value as given, including a negative one; only addGp floors its result at zero.
     */
    public void setGp(int gp) { this.gp = gp; dirty = true; }

    /**
     * Adds a signed delta, floors the result at zero and returns the new total: with 5 points,
     * addGp(-8) stores and returns 0, and a later addGp(3) returns 3.
     */
    public int addGp(int amount) {
        this.gp = Math.max(0, this.gp + amount);
        dirty = true;
        return this.gp;
    }

    public int reputation() { return reputation; }

    /**
     * Uses the same floor as addGp, so reputation 4 plus -10 becomes 0; setReputation clamps a
     * negative argument to 0 in the same way.
     */
    public void addReputation(int amount) { this.reputation = Math.max(0, this.reputation + amount); dirty = true; }

    public void setReputation(int reputation) { this.reputation = Math.max(0, reputation); dirty = true; }

    /** Whether the player has passed this tier's exam. */
    public boolean hasPassedExam(RankTier tier) { return passedExams.contains(tier); }

    /** Record this tier's exam as passed. Idempotent. */
    public void markExamPassed(RankTier tier) { passedExams.add(tier); dirty = true; }

    /** Drop the passed flag for this tier. */
    public void clearExam(RankTier tier) { passedExams.remove(tier); dirty = true; }

    /** Copy of the passed exam tiers. */
    public Set<RankTier> passedExams() { return EnumSet.copyOf(passedExams); }

    // ---------------------------------------------------------------------------------------
    //  Balance
    // ---------------------------------------------------------------------------------------

    public int balance() { return balance; }

    public void setBalance(int balance) { this.balance = balance; dirty = true; }

    /**
     * Widening to long before adding keeps the clamp working: a balance of 2,147,483,000 plus
     * 1,000 is 2,147,484,000 as a long and is stored as 2,147,483,647, and the stored value is
     * what is returned.
     */
    public int addBalance(int amount) {
        // The balance can go negative (debt); the sum stops at the int bounds instead of wrapping.
        this.balance = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) this.balance + amount));
        dirty = true;
        return this.balance;
    }

    /**
     * Any negative balance counts, so -1 is debt and 0 is not.
     */
    public boolean inDebt() { return balance < 0; }

    // ---------------------------------------------------------------------------------------
    //  Active quests
    // ---------------------------------------------------------------------------------------

    public List<QuestInstance> activeQuests() { return List.copyOf(activeQuests); }

    public int activeQuestCount() { return activeQuests.size(); }

    /**
     * Appends with no check for a duplicate instance id or definition; activeQuestCount and
     * hasActive are the read-side checks for that.
     */
    public void addActiveQuest(QuestInstance instance) {
        activeQuests.add(instance);
        dirty = true;
    }

    @Nullable
    public QuestInstance findQuest(UUID instanceId) {
        // Linear scan over the held list that returns the first instance whose id matches, or null
        // when none does.
        for (QuestInstance q : activeQuests) {
            if (q.instanceId().equals(instanceId)) return q;
        }
        return null;
    }

    /** The first active instance of a given quest definition, if any. */
    @Nullable
    public QuestInstance findQuestByDefinition(ResourceLocation questId) {
        // A player can hold several instances of one definition, and only the first in list order
        // is returned.
        for (QuestInstance q : activeQuests) {
            if (q.questId().equals(questId)) return q;
        }
        return null;
    }

    public boolean hasActive(ResourceLocation questId) {
        return findQuestByDefinition(questId) != null;
    }

    /** Remove by instance id. Returns true when something was removed. */
    public boolean removeQuest(UUID instanceId) {
        // removeIf drops every entry carrying that id, and the dirty flag is raised only when at
        // least one entry was removed.
        boolean removed = activeQuests.removeIf(q -> q.instanceId().equals(instanceId));
        if (removed) dirty = true;
        return removed;
    }

    /**
     * Collects into a new list and leaves activeQuests untouched, so a caller can walk the result
     * and call removeQuest for each entry without disturbing this scan.
     */
    public List<QuestInstance> expiredQuests() {
        List<QuestInstance> expired = new ArrayList<>();
        for (QuestInstance q : activeQuests) {
            if (q.isExpired()) expired.add(q);
        }
        return expired;
    }

    // ---------------------------------------------------------------------------------------
    //  Completion history
    // ---------------------------------------------------------------------------------------

    public int completedCount(ResourceLocation questId) {
        // A quest that was never completed reads as 0 rather than null.
        return completedCounts.getOrDefault(questId, 0);
    }

    public void recordCompletion(ResourceLocation questId) {
        // merge starts a missing count at 1 and otherwise adds 1, so two completions of one quest
        // leave 2.
        completedCounts.merge(questId, 1, Integer::sum);
        dirty = true;
    }

    public Map<ResourceLocation, Integer> completedCounts() { return Map.copyOf(completedCounts); }

    /**
     * Sums over every quest id, so counts of 3 and 4 give 7; on a client copy filled by readSync
     * the map holds a single placeholder entry, so this returns the synced total.
     */
    public int totalCompleted() {
        int total = 0;
        for (int c : completedCounts.values()) total += c;
        return total;
    }

    public int failedCount() { return failedCount; }

    public void recordFailure() { failedCount++; dirty = true; }

    /**
     * Clamps a negative argument to 0; recordFailure itself only increments.
     */
    public void setFailedCount(int failedCount) { this.failedCount = Math.max(0, failedCount); dirty = true; }

    // ---------------------------------------------------------------------------------------
    //  Cooldowns
    // ---------------------------------------------------------------------------------------

    /** Remaining cooldown for a quest, 0 when ready. */
    public long cooldownRemaining(ResourceLocation questId) {
        // No entry means the quest was never put on cooldown, or its entry was pruned or cleared.
        Long until = questCooldowns.get(questId);
        if (until == null) return 0;
        // With a stored time of 1000 and now at 400, 600 is left; once now passes 1000 the
        // difference turns negative and is floored to 0.
        long left = until - TimeUtil.now();
        return Math.max(0, left);
    }

    public boolean onCooldown(ResourceLocation questId) {
        return cooldownRemaining(questId) > 0;
    }

    public void startCooldown(ResourceLocation questId, int minutes) {
        // A zero or negative duration is ignored and leaves any existing cooldown in place;
        // otherwise the new end time replaces any earlier one.
        if (minutes <= 0) return;
        questCooldowns.put(questId, TimeUtil.minutesFromNow(minutes));
        dirty = true;
    }

    public void clearCooldown(ResourceLocation questId) {
        // Raises the dirty flag only when an entry actually existed.
        if (questCooldowns.remove(questId) != null) dirty = true;
    }

    public Map<ResourceLocation, Long> cooldowns() { return Map.copyOf(questCooldowns); }

    /** Drop cooldowns that have elapsed. */
    public void pruneCooldowns() {
        // Reads the clock once so every entry is compared against the same instant.
        long now = TimeUtil.now();
        Iterator<Map.Entry<ResourceLocation, Long>> it = questCooldowns.entrySet().iterator();
        while (it.hasNext()) {
            // The iterator's own remove allows deletion during the scan; an entry equal to now is
            // dropped, matching cooldownRemaining, which already reports 0 at that instant.
            if (it.next().getValue() <= now) { it.remove(); dirty = true; }
        }
    }

    // ---------------------------------------------------------------------------------------
    //  Mailbox
    // ---------------------------------------------------------------------------------------

    public List<ItemStack> mailbox() { return List.copyOf(mailbox); }

    /**
     * Uses >= so storing the 54th item already marks the mailbox full.
     */
    public boolean mailboxFull() { return mailbox.size() >= MAILBOX_LIMIT; }

    /** Try to add an item. Returns false for an empty stack or when the mailbox is at capacity. */
    public boolean addMail(ItemStack stack) {
        // A rejected stack leaves both the list and the dirty flag unchanged.
        if (stack.m_41619_() || mailboxFull()) return false;
        mailbox.add(stack.m_41777_());
        dirty = true;
        return true;
    }

    /** Remove and return the stack at {@code index}, or the empty stack. */
    public ItemStack takeMail(int index) {
        // An out-of-range index, including any index into an empty mailbox, returns the empty
        // stack without touching the dirty flag.
        if (index < 0 || index >= mailbox.size()) return ItemStack.f_41583_;
        dirty = true;
        // Removing shifts later items down one place, so the indices of the remaining mail change
        // after each take.
        return mailbox.remove(index);
    }

    public int mailCount() { return mailbox.size(); }

    // ---------------------------------------------------------------------------------------
    //  Shop limits
    // ---------------------------------------------------------------------------------------

    public int soldToday(ResourceLocation itemId) {
        // Even a read can clear stale tallies and raise the dirty flag when a new day has begun
        // since the last shop access.
        rollShopDay();
        return shopSoldToday.getOrDefault(itemId, 0);
    }

    /**
     * Counts add onto today's tally, so selling 3 and then 5 of one item reads back 8 until the
     * day index changes.
     */
    public void recordSale(ResourceLocation itemId, int count) {
        rollShopDay();
        shopSoldToday.merge(itemId, count, Integer::sum);
        dirty = true;
    }

    /**
     * Tallies reset lazily, only when soldToday or recordSale runs; until then the previous day's
     * counts stay stored and are saved as they are.
     */
    private void rollShopDay() {
        long today = TimeUtil.dayIndex();
        if (today != shopDay) {
            shopDay = today;
            shopSoldToday.clear();
            dirty = true;
        }
    }

    // ---------------------------------------------------------------------------------------
    //  Dirty tracking
    // ---------------------------------------------------------------------------------------

    public boolean isDirty() { return dirty; }

    public void markDirty() { dirty = true; }

    public void clearDirty() { dirty = false; }

    // ---------------------------------------------------------------------------------------
    //  Persistence
    // ---------------------------------------------------------------------------------------

    public CompoundTag save() {
        // The keys written here are the ones load reads back, so renaming a key means changing
        // both methods.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("version", DATA_VERSION);
        tag.m_128379_("member", member);
        tag.m_128359_("rank", rank.name());
        tag.m_128405_("gp", gp);
        tag.m_128405_("balance", balance);
        tag.m_128405_("reputation", reputation);
        tag.m_128405_("failed", failedCount);
        tag.m_128356_("joinedAt", joinedAt);

        ListTag quests = new ListTag();
        // Each held quest is written by its own save method in list order, so load restores the
        // same order.
        for (QuestInstance q : activeQuests) quests.add(q.save());
        tag.m_128365_("active", quests);

        CompoundTag completed = new CompoundTag();
        // Map keys become the identifier's string form; load parses them back and skips any that
        // fail to parse.
        completedCounts.forEach((id, count) -> completed.m_128405_(id.toString(), count));
        tag.m_128365_("completed", completed);

        CompoundTag cooldowns = new CompoundTag();
        questCooldowns.forEach((id, until) -> cooldowns.m_128356_(id.toString(), until));
        tag.m_128365_("cooldowns", cooldowns);

        ListTag exams = new ListTag();
        // Exams are stored by enum constant name and read back through RankTier.byName.
        for (RankTier tier : passedExams) exams.add(StringTag.m_129297_(tier.name()));
        tag.m_128365_("exams", exams);

        ListTag mail = new ListTag();
        for (ItemStack stack : mailbox) mail.add(stack.m_41739_(new CompoundTag()));
        tag.m_128365_("mailbox", mail);

        // The day index is saved with the tallies, so a reload on a later day clears them at the
        // next shop access.
        tag.m_128356_("shopDay", shopDay);
        CompoundTag sold = new CompoundTag();
        shopSoldToday.forEach((id, count) -> sold.m_128405_(id.toString(), count));
        tag.m_128365_("shopSold", sold);

        return tag;
    }

    /**
     * Every collection is cleared before it is refilled, so load replaces the current state rather
     * than merging into it.
     */
    public void load(CompoundTag tag) {
        member = tag.m_128471_("member");
        RankTier parsedRank = RankTier.byName(tag.m_128461_("rank"));
        // An unknown or missing rank name resolves to E instead of leaving the rank null.
        rank = parsedRank == null ? RankTier.E : parsedRank;
        gp = tag.m_128451_("gp");
        balance = tag.m_128451_("balance");
        reputation = tag.m_128451_("reputation");
        failedCount = tag.m_128451_("failed");
        joinedAt = tag.m_128454_("joinedAt");

        activeQuests.clear();
        // 10 = compound tag type
        ListTag quests = tag.m_128437_("active", 10);
        for (int i = 0; i < quests.size(); i++) {
            QuestInstance q = QuestInstance.load(quests.m_128728_(i));
            // Entries that QuestInstance.load rejects with null are skipped rather than aborting
            // the whole load.
            if (q != null) activeQuests.add(q);
        }

        completedCounts.clear();
        CompoundTag completed = tag.m_128469_("completed");
        for (String key : completed.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            // Keys that parse to a null identifier are skipped, here and for the cooldown and shop
            // tally sections below.
            if (id != null) completedCounts.put(id, completed.m_128451_(key));
        }

        questCooldowns.clear();
        CompoundTag cooldowns = tag.m_128469_("cooldowns");
        for (String key : cooldowns.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id != null) questCooldowns.put(id, cooldowns.m_128454_(key));
        }

        passedExams.clear();
        // 8 = string tag type
        ListTag exams = tag.m_128437_("exams", 8);
        for (int i = 0; i < exams.size(); i++) {
            RankTier tier = RankTier.byName(exams.m_128778_(i));
            // Tier names that byName does not recognise are dropped.
            if (tier != null) passedExams.add(tier);
        }

        mailbox.clear();
        ListTag mail = tag.m_128437_("mailbox", 10);
        for (int i = 0; i < mail.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(mail.m_128728_(i));
            if (!stack.m_41619_()) mailbox.add(stack);
        }

        shopDay = tag.m_128454_("shopDay");
        shopSoldToday.clear();
        CompoundTag sold = tag.m_128469_("shopSold");
        for (String key : sold.m_128431_()) {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            if (id != null) shopSoldToday.put(id, sold.m_128451_(key));
        }

        // Runs after the quest list is rebuilt, so instances whose definitions have left the
        // registry are removed before anything reads them.
        conformQuestsToRegistry();
        // Loaded state is marked dirty, so isDirty reports true right after a load.
        dirty = true;
    }

    /**
     * Reconcile persisted quest instances with the definitions the {@link QuestRegistry} currently
     * holds: instances whose definition no longer exists are dropped, the rest are refreshed via
     * {@link QuestInstance#conformTo} against their current definition.
     */
    public void conformQuestsToRegistry() {
        // Removing first means the loop below only sees instances whose definition was present at
        // this moment.
        activeQuests.removeIf(q -> QuestRegistry.get(q.questId()) == null);
        // An index loop with set replaces each instance in place and keeps list order; the result
        // of conformTo becomes the stored instance.
        for (int i = 0; i < activeQuests.size(); i++) {
            QuestInstance instance = activeQuests.get(i);
            QuestDefinition current = QuestRegistry.get(instance.questId());
            if (current != null) activeQuests.set(i, instance.conformTo(current));
        }
    }

    /** Overwrite this instance with another's state. Used during respawn cloning. */
    public void copyFrom(GuildPlayerData other) {
        // Scalar fields are assigned directly; the collections are cleared and refilled, so this
        // instance keeps its own containers while taking the other's entries.
        member = other.member;
        rank = other.rank;
        gp = other.gp;
        balance = other.balance;
        reputation = other.reputation;
        failedCount = other.failedCount;
        joinedAt = other.joinedAt;
        activeQuests.clear();
        // The list receives the same QuestInstance objects that other holds, not copies, and the
        // mailbox below likewise takes the same stack objects.
        activeQuests.addAll(other.activeQuests);
        completedCounts.clear();
        completedCounts.putAll(other.completedCounts);
        questCooldowns.clear();
        questCooldowns.putAll(other.questCooldowns);
        passedExams.clear();
        passedExams.addAll(other.passedExams);
        mailbox.clear();
        mailbox.addAll(other.mailbox);
        shopDay = other.shopDay;
        shopSoldToday.clear();
        shopSoldToday.putAll(other.shopSoldToday);
        dirty = true;
    }

    // ---------------------------------------------------------------------------------------
    //  Network snapshot
    // ---------------------------------------------------------------------------------------

    public void writeSync(FriendlyByteBuf buf) {
        // Field order here is the wire format: readSync must read the same fields in the same
        // order with the same encodings, or every later field is misread.
        buf.writeBoolean(member);
        buf.m_130068_(rank);
        buf.m_130130_(gp);
        buf.writeInt(balance);
        buf.m_130130_(reputation);
        buf.m_130130_(failedCount);
        // Completion history and the mailbox travel as counts only; cooldowns, joinedAt and shop
        // tallies are not sent.
        buf.m_130130_(totalCompleted());
        buf.m_130130_(mailbox.size());
        buf.m_130130_(activeQuests.size());
        // Each quest writes its own entry after the count that tells readSync how many entries to
        // read.
        for (QuestInstance q : activeQuests) q.write(buf);
        buf.m_130130_(passedExams.size());
        for (RankTier tier : passedExams) buf.m_130068_(tier);
    }

    /**
     * Replaces only the fields it reads, leaving joinedAt, cooldowns and shop tallies as they
     * were, and leaves the dirty flag unchanged.
     */
    public void readSync(FriendlyByteBuf buf) {
        member = buf.readBoolean();
        rank = buf.m_130066_(RankTier.class);
        gp = buf.m_130242_();
        balance = buf.readInt();
        reputation = buf.m_130242_();
        failedCount = buf.m_130242_();
        // The total and mail size stay in locals until the quest and exam sections have been read,
        // which follows the order writeSync used.
        int total = buf.m_130242_();
        int mailSize = buf.m_130242_();
        activeQuests.clear();
        int questCount = buf.m_130242_();
        for (int i = 0; i < questCount; i++) activeQuests.add(QuestInstance.read(buf));
        passedExams.clear();
        int examCount = buf.m_130242_();
        for (int i = 0; i < examCount; i++) passedExams.add(buf.m_130066_(RankTier.class));
        // With a synced total of 7 the map becomes a single placeholder entry of 7, so
        // totalCompleted returns 7 while completedCount for any real quest returns 0; a total of 0
        // leaves the map empty.
        completedCounts.clear();
        // Only the completion total is synced; keep it under a placeholder key.
        if (total > 0) completedCounts.put(new ResourceLocation("yurussguild", "total"), total);
        // With 54 placeholders, mailCount returns 54 and mailboxFull reports true, even though no
        // item contents are known.
        mailbox.clear();
        // Only the mailbox count is synced; fill it with empty stacks.
        for (int i = 0; i < mailSize; i++) mailbox.add(ItemStack.f_41583_);
    }
}
