/*
 * Keeps server-wide guild tallies in a single saved-data object obtained through get, which asks
 * the overworld's data storage for FILE_ID, passing load as the reader and the private constructor
 * as the factory. The record methods each raise one counter and then call m_77762_. m_7176_ writes
 * all six fields to a tag and load reads them back by the same keys, so the two key lists must
 * stay in step.
 */
package dev.ixbetor.guild.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide guild statistics kept in a dedicated {@link SavedData} file
 * {@code yurussguild_guild} in the overworld's data storage. Holds when the guild was
 * founded and the lifetime quest, coin and membership tallies.
 */
public final class GuildSavedData extends SavedData {

    private static final String FILE_ID = "yurussguild_guild";

    private long foundedAt;
    private int questsCompleted;
    private int questsFailed;
    /** Lifetime coins paid out for completed quests. */
    private long coinsPaidOut;
    /** Lifetime coins burned. */
    private long coinsBurned;
    /** Members ever joined. */
    private int membersEverJoined;

    /**
     * Private so instances come only from get; a fresh instance stamps the current wall-clock time
     * as its founding moment, which load then overwrites when the tag holds one.
     */
    private GuildSavedData() {
        this.foundedAt = System.currentTimeMillis();
    }

    public static GuildSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // Callers must only use get while the overworld is loaded; before that it throws instead
        // of returning null.
        if (overworld == null) {
            throw new IllegalStateException("overworld is not loaded");
        }
        return overworld.m_8895_().m_164861_(
                GuildSavedData::load, GuildSavedData::new, FILE_ID);
    }

    // ---------------------------------------------------------------- accessors

    public long foundedAt() { return foundedAt; }

    public int questsCompleted() { return questsCompleted; }

    public int questsFailed() { return questsFailed; }

    public long coinsPaidOut() { return coinsPaidOut; }

    public long coinsBurned() { return coinsBurned; }

    public int membersEverJoined() { return membersEverJoined; }

    public void recordCompletion(int coinReward) {
        questsCompleted++;
        // Negative rewards are clamped, so a reward of -5 adds 0 and coinsPaidOut never decreases.
        coinsPaidOut += Math.max(0, coinReward);
        m_77762_();
    }

    public void recordFailure() {
        questsFailed++;
        m_77762_();
    }

    public void recordBurn(int amount) {
        // Burns are clamped the same way: an amount of -5 adds 0.
        coinsBurned += Math.max(0, amount);
        m_77762_();
    }

    public void recordJoin() {
        membersEverJoined++;
        m_77762_();
    }

    // ---------------------------------------------------------------- persistence

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("foundedAt", foundedAt);
        tag.m_128405_("questsCompleted", questsCompleted);
        tag.m_128405_("questsFailed", questsFailed);
        tag.m_128356_("coinsPaidOut", coinsPaidOut);
        tag.m_128356_("coinsBurned", coinsBurned);
        tag.m_128405_("membersEverJoined", membersEverJoined);
        return tag;
    }

    private static GuildSavedData load(CompoundTag tag) {
        GuildSavedData data = new GuildSavedData();
        // A tag lacking foundedAt gets the load time rather than zero, so the founding date is
        // never the epoch.
        data.foundedAt = tag.m_128441_("foundedAt")
                ? tag.m_128454_("foundedAt") : System.currentTimeMillis();
        data.questsCompleted = tag.m_128451_("questsCompleted");
        data.questsFailed = tag.m_128451_("questsFailed");
        data.coinsPaidOut = tag.m_128454_("coinsPaidOut");
        data.coinsBurned = tag.m_128454_("coinsBurned");
        data.membersEverJoined = tag.m_128451_("membersEverJoined");
        return data;
    }
}
