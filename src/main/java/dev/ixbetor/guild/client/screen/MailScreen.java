/*
 * Displays up to 54 mailed item stacks in a centred panel and sends claim requests to the server:
 * clicking a filled slot sends that slot's index, and clicking the claim-all button sends -1. The
 * panel origin is set in m_7856_, and slotX, slotY, drawing and click handling all read it, so
 * that method must run before any of them. The contents list is replaced wholesale by refresh, and
 * each frame and click reads the current list.
 */
package dev.ixbetor.guild.client.screen;

import dev.ixbetor.guild.client.GuiUtil;
import dev.ixbetor.guild.client.GuiUtil.Palette;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.MailClaimPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class MailScreen extends Screen {
    private static final int COLUMNS = 9;
    private static final int ROWS = 6;
    private static final int SLOT = 18;
    private static final int PANEL_WIDTH = 178;
    private static final int PANEL_HEIGHT = 164;

    @Nullable
    private final Screen parent;
    private List<ItemStack> contents;
    private int left;
    private int top;

    public MailScreen(@Nullable Screen parent, List<ItemStack> contents) {
        super(Component.m_237115_("yurussguild.screen.mail"));
        this.parent = parent;
        // List.copyOf throws NullPointerException on a null list or null element, and later
        // changes to the caller's list are not shown here.
        this.contents = List.copyOf(contents);
    }

    /**
     * Because slot positions come from list indices on every frame and click, swapping the list is
     * enough to relayout.
     */
    public void refresh(List<ItemStack> updated) {
        this.contents = List.copyOf(updated);
    }

    @Override
    protected void m_7856_() {
        // Centres the panel; with f_96543_ = 400 and PANEL_WIDTH 178, left = 111.
        left = (f_96543_ - PANEL_WIDTH) / 2;
        top = (f_96544_ - PANEL_HEIGHT) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        m_280273_(gg);
        GuiUtil.panel(gg, left, top, PANEL_WIDTH, PANEL_HEIGHT, Palette.PANEL, Palette.PANEL_BORDER);
        gg.m_280614_(f_96547_, f_96539_, left + 8, top + 8, -1517392, false);

        if (contents.isEmpty()) {
            Component empty = Component.m_237115_("yurussguild.mail.empty");
            gg.m_280614_(f_96547_, empty, left + (PANEL_WIDTH - f_96547_.m_92852_(empty)) / 2, top + 82, -4215158, false);
        }

        // Clamps to the 9×6 grid, so stacks past index 53 are neither drawn nor individually
        // clickable.
        int count = Math.min(contents.size(), COLUMNS * ROWS);
        for (int index = 0; index < count; index++) {
            int x = slotX(index);
            int y = slotY(index);
            boolean hovered = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
            // The backdrop extends one pixel past the 16-pixel hit area on each side; the 18-pixel
            // pitch keeps neighbouring slots from overlapping.
            gg.m_280509_(x - 1, y - 1, x + 17, y + 17, hovered ? 0x60FFFFFF : 0x40000000);
            ItemStack stack = contents.get(index);
            gg.m_280480_(stack, x, y);
            gg.m_280370_(f_96547_, stack, x, y);
        }

        claimAllButton(gg, mouseX, mouseY);
        super.m_88315_(gg, mouseX, mouseY, partialTick);

        // second pass for item tooltip so it draws above everything
        for (int index = 0; index < count; index++) {
            int x = slotX(index);
            int y = slotY(index);
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                gg.m_280153_(f_96547_, contents.get(index), mouseX, mouseY);
                // Slots don't overlap, so at most one stack can match and the loop stops at the
                // first.
                return;
            }
        }
    }

    private void claimAllButton(GuiGraphics gg, int mouseX, int mouseY) {
        // Places the button 90 pixels from the right and 24 from the bottom; the click test in
        // m_6375_ repeats these numbers and must be changed with them.
        int buttonX = left + PANEL_WIDTH - 90;
        int buttonY = top + PANEL_HEIGHT - 24;
        boolean hovered = mouseX >= buttonX && mouseX < buttonX + 82 && mouseY >= buttonY && mouseY < buttonY + 18;
        int fill = hovered ? GuiUtil.lighten(Palette.GOLD, 0.15f) : Palette.GOLD;
        GuiUtil.panel(gg, buttonX, buttonY, 82, 18, fill, Palette.FRAME_DARK);
        Component label = Component.m_237115_("yurussguild.button.claim_all");
        gg.m_280614_(f_96547_, label, buttonX + (82 - f_96547_.m_92852_(label)) / 2, buttonY + 5,
            -14674936, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int buttonX = left + PANEL_WIDTH - 90;
        int buttonY = top + PANEL_HEIGHT - 24;
        if (mouseX >= buttonX && mouseX < buttonX + 82 && mouseY >= buttonY && mouseY < buttonY + 18) {
            // Any mouse button triggers this, since the button argument is never checked.
            GuildNetwork.toServer(new MailClaimPacket(-1));
            return true;
        }
        int count = Math.min(contents.size(), COLUMNS * ROWS);
        for (int index = 0; index < count; index++) {
            int x = slotX(index);
            int y = slotY(index);
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                // The index is the slot's position in the current contents list, which is also its
                // position in the grid.
                GuildNetwork.toServer(new MailClaimPacket(index));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private int slotX(int index) {
        // Index 10 gives column 1, so x = left + 8 + 18 + 1 = left + 27, and slotY gives row 1, so
        // y = top + 43.
        return left + 8 + (index % COLUMNS) * SLOT + 1;
    }

    private int slotY(int index) {
        return top + 24 + (index / COLUMNS) * SLOT + 1;
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) {
            // parent may be null, and it is passed on as is.
            f_96541_.m_91152_(parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
