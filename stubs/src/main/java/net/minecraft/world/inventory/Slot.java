package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's menu slot: one container index shown at a place on screen. */
public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.m_6596_();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }
}
