package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's container of item slots. */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** removeItemNoUpdate: empties the slot and returns what it held */
    ItemStack m_8016_(int slot);

    /** removeItem: takes up to amount from the slot */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) {
            m_6836_(slot, ItemStack.f_41583_);
        }
        m_6596_();
        return taken;
    }

    /** setChanged */
    void m_6596_();

    default int getMaxStackSize() {
        return 64;
    }
}
