/*
 * Keeps every standing market request in one map keyed by request id, and saves them as a list of
 * compound tags under "requests" in the overworld's saved-data storage. Callers reach the one
 * shared instance through get. They change it through add and take, which mark it dirty so the
 * storage writes it out on the next save. They read it through snapshots such as all and expired.
 */
package dev.ixbetor.guild.market;

import dev.ixbetor.guild.IxbetorGuild;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every standing request on the market, for the whole server.
 *
 * Stored with the overworld, in a file separate from `MarketSavedData`'s
 * lots.
 */
public final class MarketRequestData extends SavedData {
    /**
     * Naming the file; with a different name, get finds no file and starts from an empty set of
     * requests.
     */
    private static final String FILE_ID = "yurussguild_requests";

    /**
     * Insertion-ordered, so all, expired and the saved list follow the order requests were added;
     * putting an existing id again replaces the request in its old position.
     */
    private final Map<UUID, MarketRequest> requests = new LinkedHashMap<>();

    MarketRequestData() {
    }

    public static MarketRequestData get(MinecraftServer server) {
        final ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("overworld is not loaded");
        }
        // The first call loads the file, or creates an empty instance when none exists; later
        // calls get the instance the storage already holds, so every caller shares this map.
        return overworld.m_8895_()
                .m_164861_(MarketRequestData::load, MarketRequestData::new, FILE_ID);
    }

    public Collection<MarketRequest> all() {
        // An unmodifiable copy, so a caller can loop over it while requests are added or taken.
        return List.copyOf(requests.values());
    }

    public int size() {
        return requests.size();
    }

    @Nullable
    public MarketRequest get(UUID requestId) {
        return requests.get(requestId);
    }

    /** How many standing requests this player has. */
    public int countByRequester(UUID requester) {
        int count = 0;
        for (MarketRequest request : requests.values()) {
            if (request.requester().equals(requester)) {
                count++;
            }
        }
        return count;
    }

    /** Adds a request and marks the data dirty. */
    public void add(MarketRequest request) {
        requests.put(request.id(), request);
        m_77762_();
    }

    /** Removes and returns a request (null when it was already gone). */
    @Nullable
    public MarketRequest take(UUID requestId) {
        // Dirty is set only when something was removed; taking the same id twice returns null the
        // second time without forcing a save.
        final MarketRequest request = requests.remove(requestId);
        if (request != null) {
            m_77762_();
        }
        return request;
    }

    public List<MarketRequest> expired() {
        // Collected into a new list so the caller can take each expired request without changing
        // the map under this loop; expiry is judged against the clock at the moment of the call.
        final List<MarketRequest> result = new ArrayList<>();
        for (MarketRequest request : requests.values()) {
            if (request.isExpired()) {
                result.add(request);
            }
        }
        return result;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        final ListTag list = new ListTag();
        for (MarketRequest request : requests.values()) {
            list.add(request.save());
        }
        tag.m_128365_("requests", list);
        return tag;
    }

    private static MarketRequestData load(CompoundTag tag) {
        final MarketRequestData data = new MarketRequestData();
        // 10 is the compound tag type.
        final ListTag list = tag.m_128437_("requests", 10);
        for (int i = 0; i < list.size(); ++i) {
            try {
                final MarketRequest request = MarketRequest.load(list.m_128728_(i));
                // A request whose template reads back empty, for example when the template tag is
                // absent, is skipped and so disappears at the next save.
                if (request.template().m_41619_()) {
                    continue;
                }
                data.requests.put(request.id(), request);
            } catch (RuntimeException exception) {
                IxbetorGuild.logger().warn("{}Dropped an unreadable market request",
                        IxbetorGuild.LOG_PREFIX, exception);
            }
        }
        return data;
    }
}
