package dev.ixbetor.guild.quest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.rank.RankTier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reads every {@code guild_quests} JSON file from the loaded datapacks and rebuilds the
 * {@link QuestRegistry}.
 *
 * <p>A broken quest file is logged and skipped so a single malformed JSON does not stop the rest of
 * the quest set from loading.
 */
public final class QuestLoader extends SimpleJsonResourceReloadListener {
    /** The datapack subfolder quests are loaded from. */
    public static final String DIRECTORY = "guild_quests";

    /**
     * Lenient parsing accepts some JSON that strict Gson would reject.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    public QuestLoader() {
        super(GSON, DIRECTORY);
    }

    protected void apply(Map<ResourceLocation, JsonElement> jsons, ResourceManager resources,
            ProfilerFiller profiler) {
        List<QuestDefinition> loaded = new ArrayList<>();
        List<String> failures = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : jsons.entrySet()) {
            ResourceLocation source = entry.getKey();
            try {
                JsonElement element = entry.getValue();
                // Arrays and primitives at the root fail only this file.
                if (!element.isJsonObject()) {
                    throw new QuestParseException("root element must be an object");
                }
                JsonObject json = element.getAsJsonObject();
                loaded.add(QuestDefinition.fromJson(source, json));
            } catch (QuestParseException e) {
                failures.add(source + ": " + e.getMessage());
            } catch (RuntimeException e) {
                // Any other error in a quest file is logged and the file skipped.
                failures.add(source + ": " + e);
            }
        }

        // The registry is replaced even when every file failed, so an all-broken reload leaves an
        // empty quest set.
        QuestRegistry.replaceAll(loaded);

        for (String failure : failures) {
            IxbetorGuild.logger().warn("{}Skipped quest {}", IxbetorGuild.LOG_PREFIX, failure);
        }
        IxbetorGuild.logger().info("{}Loaded {} quests ({} skipped)",
                IxbetorGuild.LOG_PREFIX, loaded.size(), failures.size());
        // Runs after replaceAll because it reads the new registry.
        warnAboutMissingExams();
    }

    /**
     * Each non-highest tier needs a {@code rankUpExam} quest or its players can never be promoted,
     * so a missing one is logged as a warning.
     */
    private void warnAboutMissingExams() {
        for (RankTier tier : RankTier.all()) {
            if (tier.isHighestTier()) {
                continue;
            }
            if (QuestRegistry.examFor(tier) == null) {
                IxbetorGuild.logger().warn(
                        "{}No rankUpExam quest defined for tier {} - players cannot be promoted out of it",
                        IxbetorGuild.LOG_PREFIX, tier.name());
            }
        }
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager resources,
            ProfilerFiller profiler) {
        apply(jsons, resources, profiler);
    }
}
