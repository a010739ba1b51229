package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Stand-in game: the block loot tables of the data packs (loot_tables/blocks/*.json). Each pool rolls
 * its item entries, one picked by weight per roll; conditions and functions are not played. A vanilla
 * block without a table drops its item form, in place of the game's own tables.
 */
public final class LootTables {
    private static final Map<ResourceLocation, JsonObject> TABLES = new HashMap<>();
    private static final Random RANDOM = new Random(0);

    private LootTables() {
    }

    /** Reads every loot table of the data packs at each reload; a broken file is skipped and logged. */
    static final PreparableReloadListener LOADER = new SimpleJsonResourceReloadListener(new Gson(), "loot_tables") {
        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> jsons, ResourceManager resources, ProfilerFiller profiler) {
            TABLES.clear();
            jsons.forEach((id, json) -> {
                if (json.isJsonObject()) {
                    TABLES.put(id, json.getAsJsonObject());
                }
            });
        }
    };

    /** What a broken block drops. */
    public static List<ItemStack> drops(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        JsonObject table = TABLES.get(new ResourceLocation(id.getNamespace(), "blocks/" + id.m_135815_()));
        List<ItemStack> drops = new ArrayList<>();
        if (table == null) {
            if ("minecraft".equals(id.getNamespace())) {
                drops.add(new ItemStack(block.m_5456_()));
            }
            return drops;
        }
        for (JsonElement element : table.getAsJsonArray("pools")) {
            JsonObject pool = element.getAsJsonObject();
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                if ("minecraft:item".equals(entry.getAsJsonObject().get("type").getAsString())) {
                    entries.add(entry.getAsJsonObject());
                    total += weight(entry.getAsJsonObject());
                }
            }
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls && total > 0; roll++) {
                int pick = RANDOM.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        drops.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(entry.get("name").getAsString()))));
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }
}
