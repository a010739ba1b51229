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
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    @Override
    public void m_6596_() {
    }
}
