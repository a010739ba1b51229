/*
 * Loads shop entries from a JSON file in the config folder and keeps them as an ordered list plus
 * a map keyed by item id, and these two are replaced together on each load. Buy and sell requests
 * pass through those maps. Buying checks amount, entry, price overflow, coins and inventory room
 * before any charge is made. Selling checks amount, entry, the items held and a daily limit before
 * any item is consumed. Each trade reports its outcome as a Result whose message is a translatable
 * text.
 */
package dev.ixbetor.guild.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.util.ItemUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The guild shop. Entries are read from shop.json in the config folder; each
 * entry has a flat buy and sell price, and players trade with the guild itself.
 */
public final class ShopService {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "shop.json";

    /**
     * Both fields are swapped to new unmodifiable collections by apply and are never changed in
     * place. Being volatile, they let other threads see a reload.
     */
    private static volatile List<ShopEntry> entries = List.of();
    private static volatile Map<String, ShopEntry> byItem = Map.of();

    private ShopService() {}

    public static Path directory() {
        return FMLPaths.CONFIGDIR.get().resolve("yurussguild");
    }

    public static Path file() {
        return directory().resolve(FILE_NAME);
    }

    /** Creates the defaults on first run so a pack has something to edit. */
    public static void load() {
        Path path = file();
        // If the file is missing, the default is written and then read back through the same parse
        // path.
        try {
            Files.createDirectories(directory());
            if (!Files.exists(path)) {
                writeDefault(path);
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                apply(parse(root));
            }
        } catch (IOException | RuntimeException e) {
            IxbetorGuild.logger().error("{}Could not read {} - the shop will be empty", IxbetorGuild.LOG_PREFIX, path, e);
            apply(List.of());
        }
    }

    private static List<ShopEntry> parse(JsonElement root) {
        List<ShopEntry> parsed = new ArrayList<>();
        // The whole file is rejected if the root is not an object or has no entries array.
        if (root == null || !root.isJsonObject()) {
            throw new IllegalArgumentException("shop.json root must be an object");
        }
        JsonElement list = root.getAsJsonObject().get("entries");
        if (list == null || !list.isJsonArray()) {
            throw new IllegalArgumentException("shop.json needs an \"entries\" array");
        }
        for (JsonElement element : list.getAsJsonArray()) {
            // Array elements that are not objects are skipped silently.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject entry = element.getAsJsonObject();
            String itemId = entry.has("item") ? entry.get("item").getAsString() : "";
            // The item is checked here before the prices are read, so an entry with an unknown
            // item is logged and skipped even when its prices are valid.
            if (ItemUtil.resolve(itemId) == null) {
                IxbetorGuild.logger().warn("{}shop.json: unknown item '{}', skipped", IxbetorGuild.LOG_PREFIX, itemId);
                continue;
            }
            // getAsInt throws on a non-numeric value. That exception goes up to load and ends with
            // an empty shop.
            int buy = entry.has("buy") ? entry.get("buy").getAsInt() : 0;
            int sell = entry.has("sell") ? entry.get("sell").getAsInt() : 0;
            String category = entry.has("category") ? entry.get("category").getAsString() : "misc";

            if (buy < 0 || sell < 0) {
                IxbetorGuild.logger().warn("{}shop.json: negative price for '{}', skipped", IxbetorGuild.LOG_PREFIX, itemId);
                continue;
            }
            // Only a warning: the entry is still added. For example, buy 10 and sell 12 lets a
            // player earn 2 coins for each cycle.
            if (sell > buy && buy > 0) {
                IxbetorGuild.logger().warn("{}shop.json: '{}' sells back for more than it costs - that is an infinite money loop", IxbetorGuild.LOG_PREFIX, itemId);
            }
            // An entry with both prices at 0 still passes this point; apply drops it because
            // isValid fails.
            parsed.add(new ShopEntry(itemId, buy, sell, category));
        }
        return parsed;
    }

    private static void apply(List<ShopEntry> parsed) {
        List<ShopEntry> valid = new ArrayList<>();
        Map<String, ShopEntry> index = new LinkedHashMap<>();
        for (ShopEntry entry : parsed) {
            // Entries are dropped when isValid fails. When an item id repeats, the first entry
            // kept wins and later ones are ignored.
            if (!entry.isValid() || index.containsKey(entry.itemId())) {
                continue;
            }
            valid.add(entry);
            index.put(entry.itemId(), entry);
        }
        // entries is written before byItem, and each write replaces the whole collection.
        entries = Collections.unmodifiableList(valid);
        byItem = Collections.unmodifiableMap(index);
        IxbetorGuild.logger().info("{}Shop loaded with {} entries", IxbetorGuild.LOG_PREFIX, valid.size());
    }

    private static void writeDefault(Path path) throws IOException {
        JsonObject root = new JsonObject();
        // parse only reads entries, so this key is there for humans and never affects loading.
        root.addProperty("_comment", "buy = coins the player pays, sell = coins the guild pays. 0 disables that direction.");
        JsonArray array = new JsonArray();
        for (ShopEntry entry : defaultEntries()) {
            JsonObject json = new JsonObject();
            json.addProperty("item", entry.itemId());
            json.addProperty("buy", entry.buyPrice());
            json.addProperty("sell", entry.sellPrice());
            json.addProperty("category", entry.category());
            array.add(json);
        }
        root.add("entries", array);
        try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        IxbetorGuild.logger().info("{}Wrote default {}", IxbetorGuild.LOG_PREFIX, path);
    }

    /**
     * The entries written to a fresh shop.json.
     */
    private static List<ShopEntry> defaultEntries() {
        List<ShopEntry> list = new ArrayList<>();
        // Supplies
        list.add(new ShopEntry("minecraft:torch", 2, 0, "supplies"));
        list.add(new ShopEntry("minecraft:bread", 6, 2, "supplies"));
        list.add(new ShopEntry("minecraft:cooked_beef", 12, 4, "supplies"));
        list.add(new ShopEntry("minecraft:golden_carrot", 45, 15, "supplies"));
        list.add(new ShopEntry("minecraft:arrow", 3, 1, "supplies"));
        list.add(new ShopEntry("minecraft:ender_pearl", 120, 40, "supplies"));
        list.add(new ShopEntry("minecraft:oak_planks", 3, 1, "supplies"));
        // Gear - buy only.
        list.add(new ShopEntry("minecraft:iron_sword", 180, 0, "gear"));
        list.add(new ShopEntry("minecraft:iron_pickaxe", 220, 0, "gear"));
        list.add(new ShopEntry("minecraft:iron_chestplate", 400, 0, "gear"));
        list.add(new ShopEntry("minecraft:shield", 150, 0, "gear"));
        list.add(new ShopEntry("minecraft:bow", 160, 0, "gear"));
        // Materials - many are sell only.
        list.add(new ShopEntry("minecraft:coal", 0, 3, "materials"));
        list.add(new ShopEntry("minecraft:iron_ingot", 40, 12, "materials"));
        list.add(new ShopEntry("minecraft:gold_ingot", 70, 22, "materials"));
        list.add(new ShopEntry("minecraft:diamond", 400, 140, "materials"));
        list.add(new ShopEntry("minecraft:emerald", 260, 90, "materials"));
        list.add(new ShopEntry("minecraft:redstone", 0, 2, "materials"));
        list.add(new ShopEntry("minecraft:lapis_lazuli", 0, 4, "materials"));
        list.add(new ShopEntry("minecraft:string", 0, 2, "materials"));
        list.add(new ShopEntry("minecraft:gunpowder", 0, 6, "materials"));
        list.add(new ShopEntry("minecraft:spider_eye", 0, 5, "materials"));
        list.add(new ShopEntry("minecraft:rotten_flesh", 0, 1, "materials"));
        list.add(new ShopEntry("minecraft:bone", 0, 3, "materials"));
        list.add(new ShopEntry("minecraft:blaze_rod", 0, 60, "materials"));
        list.add(new ShopEntry("minecraft:ghast_tear", 0, 120, "materials"));
        list.add(new ShopEntry("minecraft:nether_star", 0, 4000, "materials"));
        return list;
    }

    public static List<ShopEntry> entries() {
        return entries;
    }

    public static @Nullable ShopEntry byItemId(String itemId) {
        // Keys are the item ids exactly as written in the file, for example "minecraft:torch".
        return byItem.get(itemId);
    }

    /** Entry for this stack, or {@code null} if it is empty, tagged or not traded. */
    public static @Nullable ShopEntry forStack(ItemStack stack) {
        // Stacks carrying a tag get no entry, so they cannot be priced as plain items.
        if (stack.m_41619_() || stack.m_41782_()) {
            return null;
        }
        ResourceLocation key = ItemUtil.keyOf(stack.m_41720_());
        // The match is against the string form of the item's key, so an entry only matches if its
        // id was written in that exact namespace:path form.
        return key == null ? null : byItem.get(key.toString());
    }

    public static List<String> categories() {
        // Keeps the first-seen order of categories with no duplicates; for example, the defaults
        // give supplies, gear, materials.
        List<String> result = new ArrayList<>();
        for (ShopEntry entry : entries) {
            if (!result.contains(entry.category())) {
                result.add(entry.category());
            }
        }
        return result;
    }

    // --- transactions ------------------------------------------------------

    /** Outcome of a trade; {@link #message()} gives its translatable text. */
    public enum Result {
        OK,
        UNKNOWN_ENTRY,
        NOT_FOR_SALE,
        NOT_BOUGHT,
        NOT_ENOUGH_COINS,
        NOT_ENOUGH_ITEMS,
        INVENTORY_FULL,
        DAILY_LIMIT,
        INVALID_AMOUNT;

        public boolean ok() {
            return this == OK;
        }

        public Component message() {
            // For example, NOT_ENOUGH_COINS gives the key yurussguild.shop.not_enough_coins.
            return Component.m_237115_("yurussguild.shop." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * The player buys {@code count} of an item from the guild. Nothing is
     * charged unless the items fit in the inventory.
     */
    public static Result buy(ServerPlayer player, GuildPlayerData data, String itemId, int count) {
        // Counts outside 1 to 576 are rejected before any lookup.
        if (count < 1 || count > 576) {
            return Result.INVALID_AMOUNT;
        }
        ShopEntry entry = byItemId(itemId);
        if (entry == null) {
            return Result.UNKNOWN_ENTRY;
        }
        // A buy price of 0 means the guild does not sell this item.
        if (!entry.canBuy()) {
            return Result.NOT_FOR_SALE;
        }
        Item item = entry.item();
        if (item == null) {
            return Result.UNKNOWN_ENTRY;
        }

        // Done in long so a large price times count cannot wrap. For example, 5,000,000 × 576 =
        // 2,880,000,000, which is above Integer.MAX_VALUE, and gives INVALID_AMOUNT.
        long total = (long) entry.buyPrice() * count;
        if (total > Integer.MAX_VALUE) {
            return Result.INVALID_AMOUNT;
        }
        if (!CoinService.canAfford(data, (int) total)) {
            return Result.NOT_ENOUGH_COINS;
        }

        // All count items form one stack, and the room check must pass for that whole stack.
        ItemStack stack = new ItemStack(item, count);
        if (!ItemUtil.hasRoomFor(player, stack)) {
            return Result.INVENTORY_FULL;
        }
        // The charge always goes through here: total is at least 1 because buyPrice is positive
        // and count is at least 1, and affordability was checked just above. The charge also comes
        // before the items are given, and only after room is confirmed, so a full inventory costs
        // nothing.
        CoinService.charge(data, (int) total);
        ItemUtil.give(player, stack);
        return Result.OK;
    }

    /**
     * The player sells {@code count} of an item to the guild. Coins are credited
     * per unit actually taken, within the configured daily limit.
     */
    public static Result sell(ServerPlayer player, GuildPlayerData data, String itemId, int count) {
        if (count < 1 || count > 576) {
            return Result.INVALID_AMOUNT;
        }
        ShopEntry entry = byItemId(itemId);
        if (entry == null) {
            return Result.UNKNOWN_ENTRY;
        }
        if (!entry.canSell()) {
            return Result.NOT_BOUGHT;
        }
        Item item = entry.item();
        if (item == null) {
            return Result.UNKNOWN_ENTRY;
        }
        // The player must hold at least count sellable items. No partial sale is attempted.
        if (ItemUtil.countSellable(player, item) < count) {
            return Result.NOT_ENOUGH_ITEMS;
        }
        int limit = GuildConfig.shopDailyLimit();
        // A limit of 0 or below turns the daily cap off. For example, with a limit of 64 and 50
        // already sold, a request for 20 gives 70, which is above 64, so the whole request is
        // refused.
        if (limit > 0) {
            int alreadySold = data.soldToday(entry.key());
            if (alreadySold + count > limit) {
                return Result.DAILY_LIMIT;
            }
        }

        // Credit and the sale record use the number actually taken, which may differ from count.
        int taken = ItemUtil.consumeSellable(player, item, count);
        if (taken <= 0) {
            return Result.NOT_ENOUGH_ITEMS;
        }
        // The product is computed in long and capped at Integer.MAX_VALUE. For example, 576 nether
        // stars at 4000 each gives 2,304,000 coins.
        CoinService.add(data, (int) Math.min(Integer.MAX_VALUE, (long) entry.sellPrice() * taken));
        data.recordSale(entry.key(), taken);
        return Result.OK;
    }
}
