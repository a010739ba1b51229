package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's container menu: slots over containers, the carried stack and the game's click rules. */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    @Nullable
    public MenuType<?> getType() {
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** quickMoveStack: shift-click */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** broadcastChanges: the stand-in mirrors every menu to the client after each step, so nothing is queued here */
    public void m_38946_() {
    }

    /** removed: the carried stack goes back to the player */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** clearContainer: every stack of the container goes back to the player */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            giveBack(player, container.m_8016_(i));
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // The game drops whatever part does not fit, but this stub drops the stack only when none
        // of it could be added.
        if (!player.m_6084_() || !player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /** moveItemStackTo: merges into matching stacks of the range, then fills the first empty slot */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int total = existing.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.getMaxStackSize(), stack.m_41741_());
                    if (total <= max) {
                        stack.setCount(0);
                        existing.setCount(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < max) {
                        stack.m_41774_(max - existing.m_41613_());
                        existing.setCount(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.mayPlace(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize())));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /** A click on a slot: left (button 0) or right (button 1), or a shift-click; -999 is outside the window. */
    public void clicked(int slotId, int button, boolean quickMove, Player player) {
        // Only pickup clicks and shift-clicks are handled; the game also has swap, clone, throw,
        // drag and collect-all clicks.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.m_41619_()) {
                player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
                if (button == 0) {
                    carried = ItemStack.f_41583_;
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        // Before a shift-click the game returns early when the slot's mayPickup is false; this
        // stub skips that check.
        if (quickMove) {
            for (ItemStack result = m_7648_(player, slotId); !result.m_41619_()
                    && ItemStack.isSameItem(slot.m_7993_(), result); result = m_7648_(player, slotId)) {
                // the game repeats the move while the slot still holds the same item
            }
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.mayPlace(carried)) {
                carried = safeInsert(slot, carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                carried = slot.remove(amount);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = safeInsert(slot, carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            }
        }
        slot.m_6654_();
    }

    private static ItemStack safeInsert(Slot slot, ItemStack stack, int amount) {
        ItemStack existing = slot.m_7993_();
        int have = existing.m_41619_() ? 0 : existing.m_41613_();
        int n = Math.min(Math.min(amount, stack.m_41613_()), slot.getMaxStackSize(stack) - have);
        if (n <= 0) {
            return stack;
        }
        if (existing.m_41619_()) {
            slot.m_5852_(stack.m_41620_(n));
        } else {
            stack.m_41774_(n);
            existing.m_41769_(n);
            slot.m_5852_(existing);
        }
        return stack.m_41619_() ? ItemStack.f_41583_ : stack;
    }
}
