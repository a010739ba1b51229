package dev.ixbetor.guild.quest;

import dev.ixbetor.guild.rank.RankTier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * The in-memory index of every loaded {@link QuestDefinition}, rebuilt wholesale by {@link QuestLoader}.
 *
 * <p>The maps are built fresh and then swapped in via {@link #replaceAll}, never modified in place.
 */
public final class QuestRegistry {

    /**
     * Volatile so other threads see a fully built map once it is swapped in. Each read works on
     * one snapshot.
     */
    private static volatile Map<ResourceLocation, QuestDefinition> byId = Map.of();
    private static volatile Map<RankTier, List<QuestDefinition>> byTier = Map.of();

    private QuestRegistry() {
    }

    /** Replaces the whole quest set. Called by the loader. */
    public static void replaceAll(Collection<QuestDefinition> definitions) {
        // Insertion order is kept, so filter() and weightedPick() walk quests in load order.
        Map<ResourceLocation, QuestDefinition> newById = new LinkedHashMap<>();
        Map<RankTier, List<QuestDefinition>> newByTier = new EnumMap<>(RankTier.class);
        // Every tier gets a list up front, so the add below and byTier() lookups for known tiers
        // find one.
        for (RankTier tier : RankTier.all()) {
            newByTier.put(tier, new ArrayList<>());
        }

        for (QuestDefinition definition : definitions) {
            // With a duplicate id, the later definition wins here, but both stay in their tier
            // lists.
            newById.put(definition.id(), definition);
            newByTier.get(definition.tier()).add(definition);
        }

        newByTier.replaceAll((tier, list) -> Collections.unmodifiableList(list));
        byId = Collections.unmodifiableMap(newById);
        byTier = Collections.unmodifiableMap(newByTier);
    }

    @Nullable
    public static QuestDefinition get(@Nullable ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public static boolean contains(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public static Collection<QuestDefinition> all() {
        // A view of the current snapshot; a later replaceAll does not change what it holds.
        return byId.values();
    }

    public static Collection<ResourceLocation> ids() {
        return byId.keySet();
    }

    /** The quests offered at {@code tier} (unmodifiable, possibly empty). */
    public static List<QuestDefinition> byTier(RankTier tier) {
        return byTier.getOrDefault(tier, List.of());
    }

    public static int size() {
        return byId.size();
    }

    /**
     * Picks one quest at random, weighted by {@link QuestDefinition#weight()}, from those matching
     * {@code filter}. Returns {@code null} when nothing matches.
     */
    @Nullable
    public static QuestDefinition weightedPick(Random random, Predicate<QuestDefinition> filter) {
        List<QuestDefinition> candidates = new ArrayList<>();
        int totalWeight = 0;
        for (QuestDefinition definition : byId.values()) {
            if (filter.test(definition)) {
                candidates.add(definition);
                totalWeight += definition.weight();
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // Requires the matched weights to sum above zero; nextInt throws IllegalArgumentException
        // otherwise.
        int roll = random.nextInt(totalWeight);
        // Weights 1 and 3 give a total of 4. A roll of 0 picks the first, and 1 to 3 pick the
        // second.
        for (QuestDefinition definition : candidates) {
            roll -= definition.weight();
            if (roll < 0) {
                return definition;
            }
        }
        return candidates.get(candidates.size() - 1);
    }

    /** All quests matching {@code filter}. */
    public static List<QuestDefinition> filter(Predicate<QuestDefinition> filter) {
        List<QuestDefinition> result = new ArrayList<>();
        for (QuestDefinition definition : byId.values()) {
            if (filter.test(definition)) {
                result.add(definition);
            }
        }
        return result;
    }

    /** The {@code rankUpExam} quest gating promotion out of {@code tier}, or {@code null} if none exists. */
    @Nullable
    public static QuestDefinition examFor(RankTier tier) {
        // If a tier has several exams, the first in load order wins.
        for (QuestDefinition definition : byTier(tier)) {
            if (definition.rankUpExam()) {
                return definition;
            }
        }
        return null;
    }
}
