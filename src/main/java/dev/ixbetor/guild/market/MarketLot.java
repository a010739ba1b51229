package dev.ixbetor.guild.market;

import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * One thing on the market: an item, a price, an owner, a clock.
 */
public final class MarketLot {
    /**
     * Longest seller name kept; also the string limit used when writing and
     * reading the name on the wire.
     */
    public static final int MAX_NAME = 32;

    private final UUID id;
    private final UUID seller;
    /**
     * Capped at `MAX_NAME` by the constructor rather than trusted from the
     * caller: load and the wire decoder both come through here.
     */
    private final String sellerName;
    private final ItemStack stack;
    private final int price;
    private final long listedAt;
    private final long expiresAt;

    public MarketLot(UUID id, UUID seller, String sellerName, ItemStack stack,
                     int price, long listedAt, long expiresAt) {
        this.id = id;
        this.seller = seller;
        // Truncates by characters. This keeps every later write within the MAX_NAME wire limit: a
        // 40-character name keeps its first 32.
        this.sellerName = sellerName.length() > MAX_NAME
                ? sellerName.substring(0, MAX_NAME)
                : sellerName;
        this.stack = stack;
        this.price = price;
        this.listedAt = listedAt;
        this.expiresAt = expiresAt;
    }

    public static MarketLot create(UUID seller, String sellerName, ItemStack stack,
                                   int price, int lifetimeHours) {
        final long now = TimeUtil.now();
        // HOUR is a long, so the product is long before it can overflow int. 24 hours gives
        // 86,400,000 ms; 1000 hours gives 3,600,000,000, which is past int range. Zero or negative
        // hours give a lot that is already expired.
        return new MarketLot(UUID.randomUUID(), seller, sellerName,
                stack.m_41777_(), price, now,
                now + lifetimeHours * TimeUtil.HOUR);
    }

    public UUID id() {
        return id;
    }

    public UUID seller() {
        return seller;
    }

    public String sellerName() {
        return sellerName;
    }

    public ItemStack stack() {
        // Unlike rawStack, this does not hand out the stored stack, so callers do not alter the
        // listing.
        return stack.m_41777_();
    }

    /** The stored stack itself; for code that takes it into another stack. */
    ItemStack rawStack() {
        return stack;
    }

    public int price() {
        return price;
    }

    /** Price per single item, for comparing lots of different sizes. */
    public double unitPrice() {
        // A count of zero or below falls back to the whole price instead of dividing by zero. A
        // price of 64 for 16 items gives 4.0.
        return stack.m_41613_() <= 0 ? price : (double) price / stack.m_41613_();
    }

    public long listedAt() {
        return listedAt;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean isExpired() {
        // The expiry is inclusive: at exactly expiresAt the lot counts as expired.
        return TimeUtil.now() >= expiresAt;
    }

    /** The item name, lower-cased, for search matching. */
    public String searchName() {
        return ItemUtil.plainName(stack).toLowerCase(Locale.ROOT);
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id);
        tag.m_128362_("seller", seller);
        tag.m_128359_("sellerName", sellerName);
        tag.m_128365_("stack", stack.m_41739_(new CompoundTag()));
        tag.m_128405_("price", price);
        tag.m_128356_("listedAt", listedAt);
        tag.m_128356_("expiresAt", expiresAt);
        return tag;
    }

    public static MarketLot load(CompoundTag tag) {
        return new MarketLot(
                tag.m_128342_("id"),
                tag.m_128342_("seller"),
                tag.m_128461_("sellerName"),
                ItemStack.m_41712_(tag.m_128469_("stack")),
                tag.m_128451_("price"),
                tag.m_128454_("listedAt"),
                tag.m_128454_("expiresAt"));
    }

    /** Wire format. `listedAt` is not sent and reads back as 0. */
    public void write(FriendlyByteBuf buf) {
        // The field order here must match read exactly; a change to one needs the same change to
        // the other.
        buf.m_130077_(id);
        buf.m_130077_(seller);
        buf.m_130072_(sellerName, MAX_NAME);
        buf.m_130055_(stack);
        buf.m_130130_(price);
        buf.writeLong(expiresAt);
    }

    public static MarketLot read(FriendlyByteBuf buf) {
        final UUID id = buf.m_130259_();
        final UUID seller = buf.m_130259_();
        final String sellerName = buf.m_130136_(MAX_NAME);
        final ItemStack stack = buf.m_130267_();
        final int price = buf.m_130242_();
        final long expiresAt = buf.readLong();
        // Lots read from the wire carry listedAt 0, so anything derived from listedAt is
        // meaningless on the receiving side.
        return new MarketLot(id, seller, sellerName, stack, price, 0, expiresAt);
    }

    @Override
    public String toString() {
        return "MarketLot[" + id + " " + stack.m_41613_() + "x"
                + ItemUtil.plainName(stack) + " for " + price
                + " by " + sellerName + ']';
    }
}
