package dev.ixbetor.guild.quest;

import dev.ixbetor.guild.util.TimeUtil;

import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A quest an adventurer has accepted but not yet turned in. This is the persisted record; the
 * definition is looked up from {@link QuestRegistry} by {@link #questId()}.
 *
 * <p><b>Times.</b> Acceptance time, deadline and {@link #lastSurviveTick()} are all taken from
 * {@link TimeUtil#now()} in milliseconds.
 *
 * <p>Progress is indexed by objective order; {@link #conformTo} grows/truncates the array when a
 * quest definition's objective count differs from the stored one.
 */
public final class QuestInstance {
    private final UUID instanceId;
    private final ResourceLocation questId;
    private final int[] progress;
    private final long acceptedAt;
    /** Deadline in {@link TimeUtil#now()} millis, or {@code 0} for no time limit. */
    private final long deadline;
    private final boolean risky;
    /** Millis of the last {@code SURVIVE} progress sample. */
    private long lastSurviveTick;

    private QuestInstance(UUID instanceId, ResourceLocation questId, int[] progress, long acceptedAt,
            long deadline, boolean risky, long lastSurviveTick) {
        this.instanceId = instanceId;
        this.questId = questId;
        this.progress = progress;
        this.acceptedAt = acceptedAt;
        this.deadline = deadline;
        this.risky = risky;
        this.lastSurviveTick = lastSurviveTick;
    }

    public static QuestInstance start(QuestDefinition definition, boolean risky) {
        long now = TimeUtil.now();
        // A 30-minute limit gives a deadline of now + 1,800,000 ms. Without a limit it stays 0,
        // which hasDeadline() reads as no deadline.
        long deadline = definition.hasTimeLimit()
                ? now + definition.timeLimitMinutes() * TimeUtil.MINUTE
                : 0L;
        // Progress starts at zero, sized to the definition's objective count. The last SURVIVE
        // sample starts at acceptance, so survive time is counted from when the quest was taken.
        return new QuestInstance(UUID.randomUUID(), definition.id(), new int[definition.objectives().size()],
                now, deadline, risky, now);
    }

    public UUID instanceId() {
        return instanceId;
    }

    public ResourceLocation questId() {
        return questId;
    }

    public long acceptedAt() {
        return acceptedAt;
    }

    public long deadline() {
        return deadline;
    }

    public boolean hasDeadline() {
        return deadline > 0L;
    }

    public boolean isExpired() {
        return hasDeadline() && TimeUtil.now() >= deadline;
    }

    public boolean risky() {
        return risky;
    }

    public int objectiveCount() {
        return progress.length;
    }

    public int progress(int index) {
        // An out-of-range index reads as 0 rather than throwing, so completionFraction can walk
        // the definition's objectives even when the stored array is shorter.
        return index >= 0 && index < progress.length ? progress[index] : 0;
    }

    public int[] progressSnapshot() {
        // Returns a clone, so callers cannot change stored progress through it.
        return progress.clone();
    }

    public long lastSurviveTick() {
        return lastSurviveTick;
    }

    public void setLastSurviveTick(long millis) {
        this.lastSurviveTick = millis;
    }

    /** Adds {@code amount} to one objective, clamped to {@code required}. Returns whether it changed. */
    public boolean advance(int objectiveIndex, int amount, int required) {
        // Zero or negative amounts are rejected. Use set() to lower progress.
        if (objectiveIndex < 0 || objectiveIndex >= progress.length || amount <= 0) {
            return false;
        }
        // With progress 8, amount 5 and required 10, the result is 10. A call made when already at
        // 10 returns false.
        int updated = Math.min(required, progress[objectiveIndex] + amount);
        if (updated == progress[objectiveIndex]) {
            return false;
        }
        progress[objectiveIndex] = updated;
        return true;
    }

    /** Sets one objective's progress absolutely, clamped to 0..{@code required}. Returns whether it changed. */
    public boolean set(int objectiveIndex, int value, int required) {
        if (objectiveIndex < 0 || objectiveIndex >= progress.length) {
            return false;
        }
        int clamped = Math.max(0, Math.min(required, value));
        if (clamped == progress[objectiveIndex]) {
            return false;
        }
        progress[objectiveIndex] = clamped;
        return true;
    }

    /** Whether every objective has met its required count. */
    public boolean isComplete(@Nullable QuestDefinition definition) {
        // A size mismatch counts as incomplete, so conformTo must run after a definition's
        // objective count changes.
        if (definition == null || definition.objectives().size() != progress.length) {
            return false;
        }
        for (int i = 0; i < progress.length; i++) {
            if (progress[i] < definition.objectives().get(i).count()) {
                return false;
            }
        }
        return true;
    }

    /** Progress fraction across all objectives, 0.0 to 1.0. */
    public float completionFraction(@Nullable QuestDefinition definition) {
        if (definition == null || definition.objectives().isEmpty()) {
            return 0f;
        }
        float total = 0f;
        for (int i = 0; i < definition.objectives().size(); i++) {
            // A zero count is treated as 1 to avoid dividing by zero. Each objective is capped at
            // 1, so overshoot cannot inflate the total. For example, 5/10 and 3/3 give (0.5 + 1) /
            // 2 = 0.75.
            int required = Math.max(1, definition.objectives().get(i).count());
            total += Math.min(1f, progress(i) / (float) required);
        }
        return total / definition.objectives().size();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("instance", instanceId);
        tag.m_128359_("quest", questId.toString());
        tag.m_128385_("progress", progress);
        tag.m_128356_("accepted", acceptedAt);
        tag.m_128356_("deadline", deadline);
        tag.m_128379_("risky", risky);
        tag.m_128356_("surviveTick", lastSurviveTick);
        return tag;
    }

    @Nullable
    public static QuestInstance load(CompoundTag tag) {
        try {
            ResourceLocation questId = ResourceLocation.m_135820_(tag.m_128461_("quest"));
            // An unparseable quest id yields no instance.
            if (questId == null) {
                return null;
            }
            // A tag without an instance id gets a fresh random one.
            UUID instanceId = tag.m_128403_("instance") ? tag.m_128342_("instance") : UUID.randomUUID();
            // Cloned so the instance does not share its array with the tag.
            int[] progress = tag.m_128465_("progress").clone();
            long accepted = tag.m_128454_("accepted");
            long deadline = tag.m_128454_("deadline");
            boolean risky = tag.m_128471_("risky");
            // A missing survive time falls back to now rather than 0, so no survive time is
            // credited back from the epoch.
            long surviveTick = tag.m_128441_("surviveTick") ? tag.m_128454_("surviveTick") : TimeUtil.now();
            return new QuestInstance(instanceId, questId, progress, accepted, deadline, risky, surviveTick);
        } catch (RuntimeException e) {
            return null; // a corrupt tag yields no instance
        }
    }

    /** Returns a copy whose progress array matches {@code definition}'s objective count. */
    public QuestInstance conformTo(QuestDefinition definition) {
        int size = definition.objectives().size();
        if (size == progress.length) {
            // Matching sizes return this same instance, not a copy.
            return this;
        }
        int[] resized = new int[size];
        // Stored [3,5,2] resized to 2 becomes [3,5], and resized to 4 becomes [3,5,2,0].
        System.arraycopy(progress, 0, resized, 0, Math.min(size, progress.length));
        return new QuestInstance(instanceId, questId, resized, acceptedAt, deadline, risky, lastSurviveTick);
    }

    /**
     * The last survive time is not written; read() sets it to now. The field order here must match
     * read().
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130077_(instanceId);
        buf.m_130085_(questId);
        buf.m_130089_(progress);
        buf.writeLong(acceptedAt);
        buf.writeLong(deadline);
        buf.writeBoolean(risky);
    }

    public static QuestInstance read(FriendlyByteBuf buf) {
        UUID instanceId = buf.m_130259_();
        ResourceLocation questId = buf.m_130281_();
        int[] progress = buf.m_130116_(QuestDefinition.MAX_OBJECTIVES);
        long accepted = buf.readLong();
        long deadline = buf.readLong();
        boolean risky = buf.readBoolean();
        return new QuestInstance(instanceId, questId, progress, accepted, deadline, risky, TimeUtil.now());
    }

    @Override
    public String toString() {
        return "QuestInstance[" + questId + " " + Arrays.toString(progress) + "]";
    }
}
