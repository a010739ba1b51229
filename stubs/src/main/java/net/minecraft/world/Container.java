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
    ItemStack removeItem(int slot, int amount);

    /** setChanged */
    void m_6596_();

    default int getMaxStackSize() {
        return 64;
    }
}
