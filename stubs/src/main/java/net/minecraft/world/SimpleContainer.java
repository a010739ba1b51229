package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's plain container. */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The game's SimpleContainer also cuts a stack larger than the container's limit down to
        // that limit before storing it; this stub stores the stack as given.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items.get(slot);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6596_() {
    }
}
