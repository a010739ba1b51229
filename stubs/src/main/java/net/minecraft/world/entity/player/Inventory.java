package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's player inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the off hand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private NonNullList<ItemStack> listFor(int slot) {
        return slot < 36 ? f_35974_ : slot < 40 ? armor : offhand;
    }

    private int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < 41 ? listFor(slot).get(indexIn(slot)) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The game ignores a slot outside 0..40, but this stub throws, since it indexes the list
        // directly.
        listFor(slot).set(indexIn(slot), stack);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6596_() {
    }

    public ItemStack getSelected() {
        // The game gives the empty stack when selected is outside the hotbar 0..8; this stub
        // returns main slot 9..35 as well.
        return f_35974_.get(selected);
    }

    public int getFreeSlot() {
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack slot, ItemStack stack) {
        return !slot.m_41619_() && ItemStack.m_150942_(slot, stack) && slot.isStackable()
                && slot.m_41613_() < slot.m_41741_() && slot.m_41613_() < getMaxStackSize();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(m_8020_(40), stack)) {
            return 40;
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /** add: puts as much of the stack as fits, shrinking it; true only when all of it went in */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41768_()) {
            int slot = getFreeSlot();
            if (slot < 0) {
                // The game then clears the stack and returns true for a creative player; this stub
                // doesn't.
                return false;
            }
            f_35974_.set(slot, stack.m_41777_());
            stack.setCount(0);
            return true;
        }
        int before;
        do {
            before = stack.m_41613_();
            stack.setCount(addResource(stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        // For a stack that still doesn't fully fit, the game also clears the stack of a creative
        // player and returns true, which this stub skips.
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        if (slot == -1) {
            return stack.m_41613_();
        }
        int remaining = stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        int have = existing.m_41619_() ? 0 : existing.m_41613_();
        int moved = Math.min(remaining, Math.min(stack.m_41741_(), getMaxStackSize()) - have);
        if (moved <= 0) {
            return remaining;
        }
        if (existing.m_41619_()) {
            m_6836_(slot, stack.m_255036_(moved));
        } else {
            existing.m_41769_(moved);
        }
        return remaining - moved;
    }
}
