/*
 * Backs the shop screen with a menu whose first slot is a one-slot appraisal container, followed
 * by the player's 27 main-inventory slots and 9 hotbar slots. The server constructor takes a list
 * the caller has already built. The client constructor rebuilds the same list from the open packet
 * by reading a count and then that many entries, in the order the opener writes them. Anything
 * left in the appraisal slot goes back to the player when the menu is removed.
 */
package dev.ixbetor.guild.economy;

import dev.ixbetor.guild.registry.ModMenus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Server half of the shop: one appraisal slot plus the player inventory.
 * The list of goods travels in the open packet.
 */
public final class GuildShopMenu extends AbstractContainerMenu {

    public static final int WIDTH = 300;
    public static final int HEIGHT = 250;
    public static final int INVENTORY_X = 69;
    public static final int INVENTORY_Y = 166;
    public static final int HOTBAR_Y = 224;
    /** Where the appraisal slot sits. */
    public static final int APPRAISAL_X = 246;
    public static final int APPRAISAL_Y = 70;

    /**
     * Added before any inventory slot, so it is menu slot 0, which the shift-click logic depends
     * on.
     */
    private final Container appraisal = new SimpleContainer(1);
    private final List<ShopEntry> entries;

    /** Server side - the service already built the list. */
    public GuildShopMenu(int containerId, Inventory playerInventory, List<ShopEntry> entries) {
        super(ModMenus.GUILD_SHOP.get(), containerId);
        // Copied so that later changes to the caller's list do not reach the menu.
        this.entries = List.copyOf(entries);
        addSlots(playerInventory);
    }

    /** Client side - the list comes out of the packet. */
    public GuildShopMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        super(ModMenus.GUILD_SHOP.get(), containerId);
        int count = buf.m_130242_();
        List<ShopEntry> read = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            read.add(ShopEntry.read(buf));
        }
        this.entries = List.copyOf(read);
        addSlots(playerInventory);
    }

    private void addSlots(Inventory playerInventory) {
        this.m_38897_(new Slot(appraisal, 0, APPRAISAL_X, APPRAISAL_Y));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Rows map onto inventory indices 9 to 35, spaced 18 pixels apart. For example,
                // row 1, column 2 is index 2 + 9 + 9 = 20, drawn at x 69 + 36 = 105 and y 166 + 18
                // = 184. These become menu slots 1 to 27, and the hotbar follows as 28 to 36.
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9,
                        INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar uses inventory indices 0 to 8 on a single row at HOTBAR_Y.
            this.m_38897_(new Slot(playerInventory, column, INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    public List<ShopEntry> entries() {
        return entries;
    }

    public ItemStack appraisalStack() {
        return appraisal.m_8020_(0);
    }

    /** Server code reads what the client placed here. */
    public Container appraisalContainer() {
        return appraisal;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index == 0) {
            // From the appraisal slot, the stack may go into any player slot, filling from the
            // last menu slot backwards so the hotbar is tried first. An empty result reports that
            // nothing moved.
            if (!this.m_38903_(stack, 1, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }

        // A fully moved stack leaves its slot empty; otherwise the slot is marked changed with the
        // smaller remainder.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Whatever is left in the appraisal slot goes back to the player.
        this.m_150411_(player, appraisal);
    }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_6084_();
    }
}
