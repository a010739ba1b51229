package dev.ixbetor.guild.economy;

import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.registry.ModItems;
import dev.ixbetor.guild.util.ItemUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Money rules in one place.
 */
public final class CoinService {

    private CoinService() {}

    /**
     * Players without guild data read as a zero balance instead of failing.
     */
    public static int balance(ServerPlayer player) {
        GuildPlayerData data = GuildCapability.getOrNull(player);
        return data == null ? 0 : data.balance();
    }

    public static boolean canAfford(GuildPlayerData data, int cost) {
        // Any cost of zero or less always counts as affordable.
        return data.balance() >= cost;
    }

    /** Credits the balance. */
    public static void add(GuildPlayerData data, int amount) {
        data.addBalance(amount);
    }

    /** All or nothing, so a failed purchase never eats coins. */
    public static boolean charge(GuildPlayerData data, int cost) {
        // A zero or negative cost succeeds without touching the balance, so charge can never be
        // used to credit coins.
        if (cost <= 0) {
            return true;
        }
        if (!canAfford(data, cost)) {
            return false;
        }
        data.addBalance(-cost);
        return true;
    }

    /**
     * Takes coins from the balance; amounts of zero or less do nothing.
     */
    public static void fine(GuildPlayerData data, int amount) {
        // Unlike charge, the balance is not checked before it is reduced.
        if (amount > 0) {
            data.addBalance(-amount);
        }
    }

    /**
     * Hands balance back out as physical coins, filling one more stack at a time.
     * If the inventory fills up, the leftover stays in the balance -
     * a full bag never deletes coins.
     *
     * @return how many coins actually left the balance
     */
    public static int withdraw(ServerPlayer player, GuildPlayerData data, int amount) {
        // The whole amount must be covered; asking for more than the balance gives out nothing at
        // all.
        if (amount <= 0 || data.balance() < amount) {
            return 0;
        }

        int remaining = amount;
        int given = 0;
        while (remaining > 0) {
            // Example: 150 coins go out as 64, 64 and 22; if the 22 do not fit, 128 are given and
            // 22 stay in the balance.
            int stackSize = Math.min(64, remaining);
            ItemStack coins = new ItemStack(ModItems.GUILD_COIN.get(), stackSize);
            if (!ItemUtil.hasRoomFor(player, coins)) {
                break;
            }
            ItemUtil.give(player, coins);
            given += stackSize;
            remaining -= stackSize;
        }

        // The balance is reduced once, after the loop, and only by the coins that were actually
        // handed out.
        data.addBalance(-given);
        return given;
    }

    /**
     * Pays physical coins into the balance.
     */
    public static int deposit(ServerPlayer player, GuildPlayerData data, int amount) {
        if (amount <= 0) {
            return 0;
        }
        int taken = ItemUtil.consume(player, ModItems.GUILD_COIN.get(), amount);
        // Credit only what was really removed, which can be less than asked.
        data.addBalance(taken);
        return taken;
    }

    /** How many loose coins the player is carrying. */
    public static int carriedCoins(ServerPlayer player) {
        return ItemUtil.count(player, ModItems.GUILD_COIN.get());
    }

    /**
     * Sweeps every plain guild coin out of the inventory and into the balance.
     * Only stacks accepted by {@link dev.ixbetor.guild.util.ItemUtil#matchesPlain} are taken.
     */
    public static int depositAll(ServerPlayer player, GuildPlayerData data) {
        Inventory inventory = player.m_150109_();
        int removed = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (ItemUtil.matchesPlain(stack, ModItems.GUILD_COIN.get())) {
                removed += stack.m_41613_();
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
        }
        // When nothing matched, the inventory is not marked changed and the balance is left alone.
        if (removed > 0) {
            inventory.m_6596_();
            data.addBalance(removed);
        }
        return removed;
    }
}
