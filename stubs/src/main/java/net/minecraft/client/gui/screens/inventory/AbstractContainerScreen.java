// Stand-in written for this mod's callers: the game's container screen (slots drawn, clicked and hovered).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's screen of a container menu: its slots, clicks on them and their tooltips. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_ = 8;
    /** titleLabelY */
    protected int f_97729_ = 6;
    /** inventoryLabelX */
    protected int f_97730_ = 8;
    /** inventoryLabelY */
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY);

    /** renderLabels */
    protected void m_280003_(GuiGraphics gg, int mouseX, int mouseY) {
        gg.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFF404040, false);
        gg.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xFF404040, false);
    }

    /**
     * render: the background, the widgets, each slot's item with its count, a highlight over the
     * hovered slot, the labels (relative to the window), then the carried stack at the mouse.
     */
    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        m_7286_(gg, partialTick, mouseX, mouseY);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        Slot hovered = hoveredSlot(mouseX, mouseY);
        for (Slot slot : f_97732_.f_38839_) {
            int sx = f_97735_ + slot.x;
            int sy = f_97736_ + slot.y;
            gg.m_280480_(slot.m_7993_(), sx, sy);
            gg.m_280370_(f_96547_, slot.m_7993_(), sx, sy);
            if (slot == hovered) {
                gg.m_280509_(sx, sy, sx + 16, sy + 16, 0x80FFFFFF);
            }
        }
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(gg, mouseX, mouseY);
        gg.m_280168_().m_85849_();
        ItemStack carried = f_97732_.getCarried();
        if (!carried.m_41619_()) {
            gg.m_280480_(carried, mouseX - 8, mouseY - 8);
            gg.m_280370_(f_96547_, carried, mouseX - 8, mouseY - 8);
        }
    }

    /** renderTooltip: the hovered slot's item, while nothing is carried */
    protected void m_280072_(GuiGraphics gg, int mouseX, int mouseY) {
        Slot slot = hoveredSlot(mouseX, mouseY);
        if (slot != null && slot.m_6657_() && f_97732_.getCarried().m_41619_()) {
            gg.m_280153_(f_96547_, slot.m_7993_(), mouseX, mouseY);
        }
    }

    public Slot hoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            int sx = f_97735_ + slot.x;
            int sy = f_97736_ + slot.y;
            if (mouseX >= sx - 1 && mouseX < sx + 17 && mouseY >= sy - 1 && mouseY < sy + 17) {
                return slot;
            }
        }
        return null;
    }

    /** mouseClicked: widgets first, then the slot under the mouse, or -999 outside the window */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = hoveredSlot(mouseX, mouseY);
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        int slotId = slot != null ? slot.index : outside ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
        if (slotId != -1) {
            f_96541_.slotClicked(f_97732_.containerId, slotId, button, hasShiftDown());
        }
        return true;
    }

    /** keyPressed: as a screen; the inventory key (69, 'e') also closes when nothing took it */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == 69) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.closeContainer();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
