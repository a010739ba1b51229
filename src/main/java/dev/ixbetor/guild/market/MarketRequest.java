package dev.ixbetor.guild.market;

import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TimeUtil;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * One standing request on the market: a template, a count, a price, an
 * owner, and a clock. It mirrors `MarketLot`, pointed the other way.
 */
public final class MarketRequest {
    /** The largest request, counted in full stacks of the requested item. */
    public static final int MAX_STACKS = 27;

    /**
     * The only tag keys a delivered item may carry when the template itself
     * has no tag.
     */
    private static final Set<String> WEAR_AND_TEAR = Set.of("Damage", "RepairCost");

    private final UUID id;
    private final UUID requester;
    private final String requesterName;
    /** A private stack of one — the item and every bit of NBT. */
    private final ItemStack template;
    private final int count;
    private final int price;
    private final long listedAt;
    private final long expiresAt;

    public MarketRequest(UUID id, UUID requester, String requesterName,
                         ItemStack template, int count, int price,
                         long listedAt, long expiresAt) {
        this.id = id;
        this.requester = requester;
        // Uses the same limit as lots, so the name always fits the wire string limit used in
        // write.
        this.requesterName = requesterName.length() > MarketLot.MAX_NAME
                ? requesterName.substring(0, MarketLot.MAX_NAME)
                : requesterName;
        // Only one item is kept; the requested amount lives in count, not in the template's size.
        this.template = template.m_255036_(1);
        this.count = count;
        this.price = price;
        this.listedAt = listedAt;
        this.expiresAt = expiresAt;
    }

    public static MarketRequest create(UUID requester, String requesterName,
                                       ItemStack template, int count, int price,
                                       int lifetimeHours) {
        final long now = TimeUtil.now();
        // Same hours-to-milliseconds step as MarketLot. 720 hours gives 2,592,000,000 ms, which
        // only fits because HOUR is a long.
        return new MarketRequest(UUID.randomUUID(), requester, requesterName,
                template, count, price, now,
                now + lifetimeHours * TimeUtil.HOUR);
    }

    /** The largest count allowed for this item: `MAX_STACKS` full stacks. */
    public static int maxCount(ItemStack template) {
        // The stack size is floored at 1. Max stack 64 allows 1728, 16 allows 432, and an
        // unstackable item allows 27.
        return Math.max(1, template.m_41741_()) * MAX_STACKS;
    }

    public UUID id() {
        return id;
    }

    public UUID requester() {
        return requester;
    }

    public String requesterName() {
        return requesterName;
    }

    public ItemStack template() {
        return template.m_41777_();
    }

    public int count() {
        return count;
    }

    public int price() {
        return price;
    }

    /** Price per single item: the number a seller compares across requests. */
    public double unitPrice() {
        // Count zero or below falls back to the whole price. A price of 100 for 25 items gives
        // 4.0.
        return count <= 0 ? price : (double) price / count;
    }

    public long listedAt() {
        return listedAt;
    }

    public long expiresAt() {
        return expiresAt;
    }

    public boolean isExpired() {
        return TimeUtil.now() >= expiresAt;
    }

    /** The template's name, lower-cased, for search matching. */
    public String searchName() {
        return ItemUtil.plainName(template).toLowerCase(Locale.ROOT);
    }

    /**
     * Whether a candidate item can be delivered against this request.
     *
     * The item must be the same. A template with a tag needs an item with an
     * equal tag; otherwise the item must be undamaged and may only carry the
     * wear-and-tear keys.
     */
    public boolean matches(ItemStack stack) {
        // Empty stacks and different items never match.
        if (stack.m_41619_() || stack.m_41720_() != template.m_41720_()) {
            return false;
        }
        // A tagged template is strict: enchantments, names and damage must all equal the
        // template's.
        if (template.m_41782_()) {
            return ItemStack.m_150942_(stack, template);
        }
        // Only reached when the template has no tag. A damaged item is refused even when its tag
        // holds nothing but Damage.
        if (stack.m_41768_()) {
            return false; // damaged items are refused
        }
        final CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return true;
        }
        // Any key outside WEAR_AND_TEAR, such as a custom name or enchantments, refuses the item.
        // RepairCost alone still passes.
        for (String key : tag.m_128431_()) {
            if (!WEAR_AND_TEAR.contains(key)) {
                return false;
            }
        }
        return true;
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id);
        tag.m_128362_("requester", requester);
        tag.m_128359_("requesterName", requesterName);
        tag.m_128365_("template", template.m_41739_(new CompoundTag()));
        tag.m_128405_("count", count);
        tag.m_128405_("price", price);
        tag.m_128356_("listedAt", listedAt);
        tag.m_128356_("expiresAt", expiresAt);
        return tag;
    }

    public static MarketRequest load(CompoundTag tag) {
        return new MarketRequest(
                tag.m_128342_("id"),
                tag.m_128342_("requester"),
                tag.m_128461_("requesterName"),
                ItemStack.m_41712_(tag.m_128469_("template")),
                tag.m_128451_("count"),
                tag.m_128451_("price"),
                tag.m_128454_("listedAt"),
                tag.m_128454_("expiresAt"));
    }

    /** Wire format. `listedAt` is not sent and reads back as 0. */
    public void write(FriendlyByteBuf buf) {
        // This order must mirror read: strings, item, two ints, then the long.
        buf.m_130077_(id);
        buf.m_130077_(requester);
        buf.m_130072_(requesterName, MarketLot.MAX_NAME);
        buf.m_130055_(template);
        buf.m_130130_(count);
        buf.m_130130_(price);
        buf.writeLong(expiresAt);
    }

    public static MarketRequest read(FriendlyByteBuf buf) {
        final UUID id = buf.m_130259_();
        final UUID requester = buf.m_130259_();
        final String name = buf.m_130136_(MarketLot.MAX_NAME);
        final ItemStack template = buf.m_130267_();
        final int count = buf.m_130242_();
        final int price = buf.m_130242_();
        final long expiresAt = buf.readLong();
        // listedAt is not on the wire and reads back as 0.
        return new MarketRequest(id, requester, name, template, count, price, 0, expiresAt);
    }

    @Override
    public String toString() {
        return "MarketRequest[" + id + ' ' + count + "x"
                + ItemUtil.plainName(template) + " for " + price
                + " by " + requesterName + ']';
    }
}
