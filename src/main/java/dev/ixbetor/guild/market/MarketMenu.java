package dev.ixbetor.guild.market;

import dev.ixbetor.guild.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The market menu: one listing slot plus the player's three inventory rows
 * and hotbar. Whatever is left in the listing slot goes back to the player
 * when the menu closes.
 */
public final class MarketMenu extends AbstractContainerMenu {
    /** Window size, in px; the screen positions the window from these. */
    public static final int WIDTH = 300;
    public static final int HEIGHT = 250;

    /** Column 0 of both the inventory grid and the hotbar, in window px. */
    public static final int INVENTORY_X = 69;
    /** First inventory row (slots 9..35), in window px. */
    public static final int INVENTORY_Y = 166;
    /** The hotbar row (slots 0..8), in window px. */
    public static final int HOTBAR_Y = 224;
    /** The listing slot position, in window px. */
    public static final int LISTING_X = 246;
    public static final int LISTING_Y = 70;

    /**
     * Index 0 holds only because addSlots adds the listing slot first.
     */
    private static final int LISTING_SLOT = 0;

    private final Container listing = new SimpleContainer(1);

    public MarketMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.MARKET.get(), containerId);
        addSlots(playerInventory);
    }

    /** The extra-data constructor; the buffer is not read. */
    public MarketMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        super(ModMenus.MARKET.get(), containerId);
        addSlots(playerInventory);
    }

    private void addSlots(Inventory playerInventory) {
        // Menu order: listing at 0, inventory rows at 1..27, hotbar at 28..36. Menu indices are
        // not inventory indices.
        m_38897_(new Slot(listing, 0, LISTING_X, LISTING_Y));
        // Three rows above the hotbar (inventory slots 9..35).
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // 18 px pitch per slot. Row 0, column 0 maps to inventory slot 9; row 2, column 8
                // maps to slot 35.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9,
                        INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            m_38897_(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    /** The item in the listing slot, or {@code ItemStack.EMPTY}. */
    public ItemStack listingStack() {
        return listing.m_8020_(LISTING_SLOT);
    }

    /** Removes and returns the listing stack. */
    public ItemStack takeListingStack() {
        return listing.m_8016_(LISTING_SLOT);
    }

    public Container listingContainer() {
        return listing;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        final Slot clickedSlot = f_38839_.get(index);
        if (!clickedSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        final ItemStack stack = clickedSlot.m_7993_();
        final ItemStack copy = stack.m_41777_();

        if (index == LISTING_SLOT) {
            // Withdraw into the player's inventory slots.
            if (!m_38903_(stack, 1, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, LISTING_SLOT, LISTING_SLOT + 1, false)) {
            // Deposit only fills the listing slot.
            return ItemStack.f_41583_;
        }

        // An emptied slot is set to EMPTY; a partly moved stack is only marked changed.
        if (stack.m_41619_()) {
            clickedSlot.m_5852_(ItemStack.f_41583_);
        } else {
            clickedSlot.m_6654_();
        }
        // Returns the stack as it was before the move. EMPTY above means nothing moved.
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Hand anything still in the listing slot back to the player.
        m_150411_(player, listing);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Not tied to any block position: the menu stays valid while the player is alive.
        return player.m_6084_();
    }
}
