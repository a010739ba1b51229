/*
 * Holds one quest's reward: coin, guild point and XP amounts plus item entries. fromJson builds a
 * reward from quest data and rejects bad input, while write and read move it over the network in
 * one fixed field order that both sides must share. Every instance, NONE included, goes through
 * the compact constructor, so the items list is never the caller's own list.
 */
package dev.ixbetor.guild.quest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A quest reward bundle: guild coins, guild points, XP plus item stacks.
 */
public record Reward(int coins, int gp, int xp, List<ItemEntry> items) {

    public static final Reward NONE = new Reward(0, 0, 0, List.of());

    /**
     * List.copyOf throws on a null list or a null element, so a reward can never hold either.
     */
    public Reward {
        // Immutable copy so the record never shares a caller's list.
        items = List.copyOf(items);
    }

    public record ItemEntry(String id, int count) {
        /**
         * Reuses the unknown-item check from fromJson and falls back to the ItemStack constant
         * when the id is not found.
         */
        public ItemStack toStack() {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key == null || !BuiltInRegistries.f_257033_.m_7804_(key)) {
                return ItemStack.f_41583_;
            }
            Item item = BuiltInRegistries.f_257033_.m_7745_(key);
            // Math.max means a count of 0 or below still yields a stack of one, so an entry from
            // read with count 0 gives one item.
            return new ItemStack(item, Math.max(1, count));
        }
    }

    /**
     * Strict parse: throws on an unknown item, an item count outside
     * 1..6400 or a negative value. A null or empty object is no reward.
     */
    public static Reward fromJson(JsonObject json) {
        // A null or empty object returns the shared NONE instance, so isEmpty holds for it.
        if (json == null || json.size() == 0) {
            return Reward.NONE;
        }
        // Missing amounts default to 0, so an object with only items is valid.
        int coins = Json.integer(json, "coins", 0);
        int gp = Json.integer(json, "gp", 0);
        int xp = Json.integer(json, "xp", 0);
        List<ItemEntry> items = new ArrayList<>();
        for (JsonElement element : Json.array(json, "items")) {
            JsonObject entry = Json.asObject(element, "reward item");
            String id = Json.string(entry, "id", null);
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key == null || !BuiltInRegistries.f_257033_.m_7804_(key)) {
                throw new QuestParseException("unknown reward item '" + id + "'");
            }
            // An entry without a count gives one item; a count of 0 or 6401 throws.
            int count = Json.integer(entry, "count", 1);
            if (count < 1 || count > 6400) {
                throw new QuestParseException("reward item count out of range for '" + id + "'");
            }
            // Stores the parsed key's string form rather than the raw id text, so later lookups in
            // toStack use the key string.
            items.add(new ItemEntry(key.toString(), count));
        }
        // The sign check runs after the items loop, so a bad item is reported before a negative
        // amount.
        if (coins < 0 || gp < 0 || xp < 0) {
            throw new QuestParseException("reward values must not be negative");
        }
        return new Reward(coins, gp, xp, Collections.unmodifiableList(items));
    }

    /**
     * The order here (coins, gp, xp, entry count, then id of at most 256 characters and count for
     * each entry) must match read exactly.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(coins);
        buf.m_130130_(gp);
        buf.m_130130_(xp);
        buf.m_130130_(items.size());
        for (ItemEntry entry : items) {
            buf.m_130072_(entry.id(), 256);
            buf.m_130130_(entry.count());
        }
    }

    /**
     * Reads fields in write's order; the entry count sizes the list before the loop fills it.
     */
    public static Reward read(FriendlyByteBuf buf) {
        int coins = buf.m_130242_();
        int gp = buf.m_130242_();
        int xp = buf.m_130242_();
        int size = buf.m_130242_();
        List<ItemEntry> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(new ItemEntry(buf.m_130136_(256), buf.m_130242_()));
        }
        return new Reward(coins, gp, xp, items);
    }

    public boolean isEmpty() {
        return coins == 0 && gp == 0 && xp == 0 && items.isEmpty();
    }
}
