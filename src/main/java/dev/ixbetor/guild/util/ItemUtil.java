package dev.ixbetor.guild.util;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Small helpers for resolving configured item ids and doing straightforward player-inventory work. */
public final class ItemUtil {

    private ItemUtil() {
    }

    /** Resolves an item by id; returns {@code null} if malformed or unknown. */
    @Nullable
    public static Item resolve(String itemId) {
        ResourceLocation key = ResourceLocation.m_135820_(itemId);
        if (key == null || !BuiltInRegistries.f_257033_.m_7804_(key)) {
            return null;
        }
        return BuiltInRegistries.f_257033_.m_7745_(key);
    }

    public static ResourceLocation keyOf(Item item) {
        return BuiltInRegistries.f_257033_.m_7981_(item);
    }

    /** Total count of plain {@code item} across all of the player's inventory slots. */
    public static int count(Player player, Item item) {
        int total = 0;
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (matchesPlain(stack, item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Removes up to {@code amount} of plain {@code item} from the player's inventory.
     *
     * @return how many were actually removed (may be less than requested if short)
     */
    public static int consume(Player player, Item item, int amount) {
        if (amount <= 0) {
            return 0;
        }
        var inv = player.m_150109_();
        int remaining = amount;
        // Slots are drained in index order and the loop stops once enough is taken. For example,
        // asking for 10 with matching stacks of 6 and 8 takes 6, then 4. If only 7 exist, it
        // returns 7, so callers must check the result.
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (matchesPlain(stack, item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                if (stack.m_41619_()) {
                    // A slot drained to zero is replaced with the shared empty stack rather than
                    // left holding a zero-count stack.
                    inv.m_6836_(i, ItemStack.f_41583_);
                }
                remaining -= take;
            }
        }
        // Runs once after the loop, even when nothing matched.
        inv.m_6596_();
        return amount - remaining;
    }

    /** True for a non-empty stack of {@code item} that carries no NBT tag at all. */
    public static boolean matchesPlain(ItemStack stack, Item item) {
        // Any tag at all excludes the stack here, including wear-and-tear keys, so a damaged or
        // enchanted item is neither counted nor consumed.
        return !stack.m_41619_() && stack.m_41720_() == item && !stack.m_41782_();
    }

    /**
     * NBT keys tolerated by {@link #matchesSellable}: only natural wear-and-tear
     * ({@code "Damage"} and {@code "RepairCost"}). Any other key keeps the stack out.
     */
    private static final Set<String> WEAR_AND_TEAR = Set.of("Damage", "RepairCost");

    public static boolean matchesSellable(ItemStack stack, Item item) {
        if (stack.m_41619_() || stack.m_41720_() != item) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        // An untagged stack is always sellable, and a tag with no keys passes the loop below as
        // well.
        if (tag == null) return true;
        // allow a tag only if every key is a wear-and-tear key
        for (String key : tag.m_128431_()) {
            if (!WEAR_AND_TEAR.contains(key)) return false;
        }
        return true;
    }

    /** Like {@link #count} but counts {@link #matchesSellable} stacks (allows wear-and-tear). */
    public static int countSellable(Player player, Item item) {
        int total = 0;
        var inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (matchesSellable(stack, item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /** Like {@link #consume} but removes {@link #matchesSellable} stacks (allows wear/tear). */
    public static int consumeSellable(Player player, Item item, int amount) {
        if (amount <= 0) return 0;
        var inv = player.m_150109_();
        int remaining = amount;
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (matchesSellable(stack, item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                if (stack.m_41619_()) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                }
                remaining -= take;
            }
        }
        inv.m_6596_();
        return amount - remaining;
    }

    /** Gives a copy of a stack to a player, dropping any overflow into the world. */
    public static void give(Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // Only the copy is inserted or dropped, so the caller's stack is never changed.
        ItemStack copy = stack.m_41777_();
        // Drops whatever the insert could not place; a fully inserted copy is not dropped.
        if (!player.m_150109_().m_36054_(copy) && !copy.m_41619_()) {
            player.m_36176_(copy, false);
        }
    }

    /**
     * Whether a stack could fit into the player's main inventory (the room of empty slots and
     * of slots that already hold the same item with the same tags, added up).
     */
    public static boolean hasRoomFor(Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return true;
        }
        var inv = player.m_150109_();
        int remaining = stack.m_41613_();
        // Only the f_35974_ list is scanned here, while count and consume walk every slot up to
        // m_6643_.
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack slot = inv.f_35974_.get(i);
            if (slot.m_41619_()) {
                // An empty slot holds one stack of the item's own maximum size.
                remaining -= stack.m_41741_();
                if (remaining <= 0) {
                    return true;
                }
            } else if (ItemStack.m_150942_(slot, stack)) {
                // Room adds up across matching slots. For example, a 20-stack against slots
                // holding 50/64 and 58/64 gains 14, then 6, reaching zero, so the answer is true.
                // Overfull slots add nothing.
                remaining -= Math.max(0, slot.m_41741_() - slot.m_41613_());
                if (remaining <= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stack's display name as plain text; empty for an empty stack. */
    public static String plainName(ItemStack stack) {
        return stack.m_41619_() ? "" : stack.m_41786_().getString();
    }

    /** A neutral placeholder icon. */
    public static ItemStack fallbackIcon() {
        return new ItemStack(Items.f_42516_);
    }
}
