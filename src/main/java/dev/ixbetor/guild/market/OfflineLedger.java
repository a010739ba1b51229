/*
 * Keeps coins and item stacks owed to players in one server-wide saved-data object attached to the
 * overworld, so debts outlive logouts and restarts. Callers fetch it through get, add debts with
 * credit or mail, and later drain one player's entries into their GuildPlayerData with applyTo.
 * After a change the ledger calls m_77762_ so storage writes it out, and m_7176_ and load turn
 * both maps into player-keyed tag lists and back.
 */
package dev.ixbetor.guild.market;

import dev.ixbetor.guild.economy.CoinService;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Server-wide holding bay for coins ({@link #credit}) and items ({@link #mail}) owed to
 * players. Both drain through {@link #applyTo}.
 */
public final class OfflineLedger extends SavedData {

    /**
     * Key under which storage finds this data; a different value would load an empty ledger
     * instead of the existing debts.
     */
    private static final String FILE_ID = "yurussguild_offline";

    /** Coins owed, per player. */
    private final Map<UUID, Integer> coins = new HashMap<>();

    /** Items owed, per player. */
    private final Map<UUID, List<ItemStack>> mail = new HashMap<>();

    OfflineLedger() {
    }

    /**
     * Throws unless the overworld is loaded. Storage hands back the instance it already holds for
     * FILE_ID, or builds one through load or the empty constructor, so every caller shares one
     * ledger.
     */
    public static OfflineLedger get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("overworld is not loaded");
        }
        DimensionDataStorage storage = overworld.m_8895_();
        return storage.m_164861_(OfflineLedger::load, OfflineLedger::new, FILE_ID);
    }

    // ----- credit -----

    public void credit(UUID player, int amount) {
        if (amount == 0) return;
        // Amounts add up per player, and negative amounts lower the balance: crediting 5 then -2
        // leaves 3, and a later -3 leaves an entry of 0 that hasPending still reports.
        // Integer::sum wraps past Integer.MAX_VALUE.
        coins.merge(player, amount, Integer::sum);
        m_77762_();
    }

    /**
     * Queues a copy of {@code stack} for {@code player}. Always returns {@code true}.
     */
    public boolean mail(UUID player, ItemStack stack) {
        if (stack.m_41619_()) return true;
        // The copy stops later changes to the caller's stack from altering what is queued.
        mail.computeIfAbsent(player, id -> new ArrayList<>()).add(stack.m_41777_());
        m_77762_();
        return true;
    }

    public boolean hasPending(UUID player) {
        // Mail lists are never stored empty, since applyTo and load drop them, but a coin entry of
        // 0 still counts as pending.
        return coins.containsKey(player) || mail.containsKey(player);
    }

    /**
     * Pays out {@code player}'s pending coins and items into {@code data}. Items that
     * {@code data} does not accept stay queued in the ledger.
     *
     * @return {@code true} if anything was delivered
     */
    public boolean applyTo(UUID player, GuildPlayerData data) {
        boolean changed = false;

        // Removing before paying takes the coins out of the ledger exactly once; an entry of 0 is
        // discarded without counting as a delivery.
        Integer owed = coins.remove(player);
        if (owed != null && owed != 0) {
            CoinService.add(data, owed);
            changed = true;
        }

        List<ItemStack> items = mail.get(player);
        if (items != null) {
            List<ItemStack> undelivered = new ArrayList<>();
            // Stacks go through data.addMail in queue order; for a queue A, B, C where only B is
            // refused, the player gets A and C, the ledger keeps [B], and the method returns true.
            for (ItemStack stack : items) {
                if (data.addMail(stack)) {
                    changed = true;
                } else {
                    undelivered.add(stack);
                }
            }
            if (undelivered.isEmpty()) {
                mail.remove(player);
            } else {
                mail.put(player, undelivered);
            }
        }

        if (changed) {
            m_77762_();
        }
        return changed;
    }

    // ----- persistence -----

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag coinList = new ListTag();
        coins.forEach((id, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("player", id);
            entry.m_128405_("amount", amount);
            coinList.add(entry);
        });
        tag.m_128365_("coins", coinList);

        ListTag mailList = new ListTag();
        mail.forEach((id, stacks) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("player", id);
            ListTag items = new ListTag();
            for (ItemStack stack : stacks) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
            entry.m_128365_("items", items);
            mailList.add(entry);
        });
        tag.m_128365_("mail", mailList);
        return tag;
    }

    private static OfflineLedger load(CompoundTag tag) {
        OfflineLedger ledger = new OfflineLedger();

        ListTag coinList = tag.m_128437_("coins", 10);
        for (int i = 0; i < coinList.size(); i++) {
            CompoundTag entry = coinList.m_128728_(i);
            ledger.coins.put(entry.m_128342_("player"), entry.m_128451_("amount"));
        }

        ListTag mailList = tag.m_128437_("mail", 10);
        for (int i = 0; i < mailList.size(); i++) {
            CompoundTag entry = mailList.m_128728_(i);
            List<ItemStack> stacks = new ArrayList<>();
            ListTag items = entry.m_128437_("items", 10);
            for (int j = 0; j < items.size(); j++) {
                // Stacks that read back empty are skipped, and a player whose stacks all drop gets
                // no mail entry, keeping stored lists non-empty.
                ItemStack stack = ItemStack.m_41712_(items.m_128728_(j));
                if (!stack.m_41619_()) {
                    stacks.add(stack);
                }
            }
            if (!stacks.isEmpty()) {
                ledger.mail.put(entry.m_128342_("player"), stacks);
            }
        }
        return ledger;
    }
}
