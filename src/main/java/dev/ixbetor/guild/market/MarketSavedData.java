/*
 * Keeps every market lot in one map keyed by lot id, and saves them as a list of compound tags
 * under "lots" in the overworld's saved-data storage. Callers reach the one shared instance
 * through get. They change it through add and take, which mark it dirty so the storage writes the
 * change. Queries such as bySeller, countBySeller and expired scan every lot on each call, so
 * their cost grows with the size of the market.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every lot on the market, for the whole server.
 *
 * Stored with the overworld; requests live in their own file
 * (`MarketRequestData`).
 */
public final class MarketSavedData extends SavedData {
    /**
     * Naming the file; with a different name, get finds no file and the market starts empty.
     */
    private static final String FILE_ID = "yurussguild_market";

    /**
     * Insertion-ordered, so all, bySeller, expired and the saved list follow the order lots were
     * added; a repeated id replaces the lot in its old position.
     */
    private final Map<UUID, MarketLot> lots = new LinkedHashMap<>();

    MarketSavedData() {
    }

    public static MarketSavedData get(MinecraftServer server) {
        final ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("overworld is not loaded");
        }
        // The first call loads the file, or creates an empty instance when none exists; later
        // calls return the same instance, so every caller shares this map.
        return overworld.m_8895_()
                .m_164861_(MarketSavedData::load, MarketSavedData::new, FILE_ID);
    }

    public Collection<MarketLot> all() {
        return List.copyOf(lots.values());
    }

    public int size() {
        return lots.size();
    }

    @Nullable
    public MarketLot get(UUID lotId) {
        return lots.get(lotId);
    }

    /**
     * A fresh list in listing order; with two of three lots from one seller it holds those two,
     * and it is empty for an unknown seller.
     */
    public List<MarketLot> bySeller(UUID seller) {
        final List<MarketLot> result = new ArrayList<>();
        for (MarketLot lot : lots.values()) {
            if (lot.seller().equals(seller)) {
                result.add(lot);
            }
        }
        return result;
    }

    /** How many lots this player has for sale right now. */
    public int countBySeller(UUID seller) {
        int count = 0;
        for (MarketLot lot : lots.values()) {
            if (lot.seller().equals(seller)) {
                ++count;
            }
        }
        return count;
    }

    /** Adds a lot and marks the data dirty. */
    public void add(MarketLot lot) {
        lots.put(lot.id(), lot);
        m_77762_();
    }

    /** Removes and returns the stack, or EMPTY if the lot is already gone. */
    public ItemStack take(UUID lotId) {
        // The lot leaves the map before its stack is returned, so the stored stack itself passes
        // to the caller and a second take of the same id gets EMPTY.
        final MarketLot lot = lots.remove(lotId);
        if (lot == null) {
            return ItemStack.f_41583_;
        }
        m_77762_();
        return lot.rawStack();
    }

    public List<MarketLot> expired() {
        // Built as a separate list so the caller can take each expired lot without changing the
        // map under this loop; expiry is checked against the clock at call time.
        final List<MarketLot> result = new ArrayList<>();
        for (MarketLot lot : lots.values()) {
            if (lot.isExpired()) {
                result.add(lot);
            }
        }
        return result;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        final ListTag list = new ListTag();
        for (MarketLot lot : lots.values()) {
            list.add(lot.save());
        }
        tag.m_128365_("lots", list);
        return tag;
    }

    private static MarketSavedData load(CompoundTag tag) {
        final MarketSavedData data = new MarketSavedData();
        // 10 is the compound tag type.
        final ListTag list = tag.m_128437_("lots", 10);
        for (int i = 0; i < list.size(); ++i) {
            try {
                final MarketLot lot = MarketLot.load(list.m_128728_(i));
                // A lot whose stack reads back empty, for example when the stack tag is absent, is
                // skipped and so vanishes at the next save.
                if (lot.stack().m_41619_()) {
                    continue;
                }
                data.lots.put(lot.id(), lot);
            } catch (RuntimeException exception) {
                IxbetorGuild.logger().warn("{}Dropped an unreadable market lot",
                        IxbetorGuild.LOG_PREFIX, exception);
            }
        }
        return data;
    }
}
