package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentJson;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

/** Stand-in for the game's item stack: an item, a count and an optional tag. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** grow */
    public void m_41769_(int amount) {
        setCount(count + amount);
    }

    /** shrink */
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public boolean isStackable() {
        return m_41741_() > 1;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    /** copyWithCount */
    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = m_41777_();
        copy.setCount(newCount);
        return copy;
    }

    /** split: takes up to n off this stack into a new one */
    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) {
        // Stores the tag as given; the game's setTag also rewrites the Damage value of a
        // damageable item and lets the item check the tag.
        this.tag = tag;
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    /** isDamaged */
    public boolean m_41768_() {
        // Ignores the Unbreakable tag, which in the game keeps a stack from counting as damaged.
        return m_41720_().canBeDepleted() && getDamageValue() > 0;
    }

    /** getHoverName: the custom name when set, else the item's name */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128441_("Name")) {
            try {
                // A name that fails to parse is left in the tag here; the game removes it from the
                // display tag.
                return ComponentJson.fromJson(display.m_128461_("Name"));
            } catch (RuntimeException e) {
                // an unreadable name falls back to the item's own
            }
        }
        return m_41720_().getName(this);
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.putByte("Count", (byte) m_41613_());
        if (tag != null) {
            out.m_128365_("tag", tag.copy());
        }
        return out;
    }

    /** of: reads a saved stack; an unknown item gives the empty stack */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_6612_(id).orElse(null);
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.getByte("Count"));
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").copy();
        }
        return stack.m_41619_() ? f_41583_ : stack;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!isSameItem(a, b)) {
            return false;
        }
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return Objects.equals(a.tag, b.tag);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
