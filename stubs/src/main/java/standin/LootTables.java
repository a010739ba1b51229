package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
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

    /** Reads every loot table of the data packs, as the game's reload does; a broken one is skipped. */
    static void load(ResourceManager packs) {
        TABLES.clear();
        packs.listResources("loot_tables", id -> id.m_135815_().endsWith(".json")).forEach((id, source) -> {
            String path = id.m_135815_();
            try (Reader reader = source.openAsReader()) {
                TABLES.put(new ResourceLocation(id.getNamespace(), path.substring("loot_tables/".length(), path.length() - 5)),
                        JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                Out.line("[server] Skipped loot table " + id + ": " + e.getMessage());
            }
        });
    }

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
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                if ("minecraft:item".equals(entry.getAsJsonObject().get("type").getAsString())) {
                    entries.add(entry.getAsJsonObject());
                    total += weight(entry.getAsJsonObject());
                }
            }
            int rolls = pool.getAsJsonObject().has("rolls") ? pool.getAsJsonObject().get("rolls").getAsInt() : 1;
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
