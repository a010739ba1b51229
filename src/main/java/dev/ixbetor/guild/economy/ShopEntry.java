package dev.ixbetor.guild.economy;

import dev.ixbetor.guild.util.ItemUtil;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One line of the shop.
 *
 * A price of 0 disables that direction: {@code buy == 0} means the guild buys
 * the item from players but never sells it to them.
 */
public record ShopEntry(String itemId, int buyPrice, int sellPrice, String category) {

    public boolean canBuy() {
        return buyPrice > 0;
    }

    public boolean canSell() {
        return sellPrice > 0;
    }

    public @Nullable Item item() {
        return ItemUtil.resolve(itemId);
    }

    public ItemStack stack() {
        Item item = item();
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    public ResourceLocation key() {
        // An id that does not parse falls back to minecraft:air, so key never returns null.
        ResourceLocation parsed = ResourceLocation.m_135820_(itemId);
        return parsed == null ? new ResourceLocation("minecraft", "air") : parsed;
    }

    public boolean isValid() {
        // Entries with both prices at 0 are invalid and are dropped when the shop loads.
        return item() != null && (canBuy() || canSell());
    }

    /** Part of the open packet's payload. */
    public void write(FriendlyByteBuf buf) {
        // Field order and the string limits of 256 and 64 must match read below, or every later
        // entry in the packet is misread.
        buf.m_130072_(itemId, 256);
        buf.m_130130_(buyPrice);
        buf.m_130130_(sellPrice);
        buf.m_130072_(category, 64);
    }

    public static ShopEntry read(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, which keeps them in the write order.
        return new ShopEntry(buf.m_130136_(256), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(64));
    }
}
