package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

import standin.Connection;

/** Stand-in for the game's client: the local player, the open screen, a font and a 480x270 GUI window. */
public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    private static final Minecraft INSTANCE = new Minecraft();

    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);
    private final Level clientLevel = new Level(Level.f_46428_, true);
    private boolean shiftDown;
    private float partialTick;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** setScreen */
    public void m_91152_(@Nullable Screen screen) {
        if (f_91080_ != null) {
            f_91080_.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** The client joins as this player: a fresh local player mirroring the server one. */
    public void login(ServerPlayer serverPlayer) {
        GameProfile profile = serverPlayer.m_36316_();
        f_91074_ = new LocalPlayer(clientLevel, profile);
        Connection.attach(profile.getId());
        syncFromServer();
    }

    /** After a death the client plays the new player; its caches stay. */
    public void respawn(ServerPlayer serverPlayer) {
        f_91074_ = new LocalPlayer(clientLevel, serverPlayer.m_36316_());
        syncFromServer();
    }

    /** The client's player leaves: its screen closes and Forge's logout event fires. */
    public void logout() {
        if (f_91074_ == null) {
            return;
        }
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        Connection.attach(null);
    }

    /** The server opened a menu for this client: build the client's copy and its screen. */
    public void openMenuScreen(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        if (f_91074_ == null) {
            return;
        }
        Inventory inventory = f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(containerId, inventory, FriendlyByteBuf.wrap(extraData));
        Screen screen = MenuScreens.create(type, menu, inventory, title);
        f_91074_.f_36096_ = menu;
        syncFromServer();
        if (screen != null) {
            m_91152_(screen);
        }
    }

    /** A click on a slot of the open container screen, applied on the server and mirrored back. */
    public void slotClicked(int containerId, int slotId, int button, boolean quickMove) {
        ServerPlayer server = Connection.serverPlayerOfClient();
        if (server != null && server.f_36096_.containerId == containerId) {
            server.f_36096_.clicked(slotId, button, quickMove, server);
        }
        syncFromServer();
    }

    /** The client closes its container screen; the server closes the menu too. */
    public void closeContainer() {
        ServerPlayer server = Connection.serverPlayerOfClient();
        if (server != null) {
            server.doCloseContainer();
        }
        if (f_91074_ != null) {
            f_91074_.f_36096_ = f_91074_.inventoryMenu;
        }
        m_91152_(null);
        syncFromServer();
    }

    /** Mirrors the server's inventory, open menu and carried stack into the client's copies. */
    public void syncFromServer() {
        ServerPlayer server = Connection.serverPlayerOfClient();
        if (server == null || f_91074_ == null) {
            return;
        }
        Inventory from = server.m_150109_();
        Inventory to = f_91074_.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) {
            to.m_6836_(i, from.m_8020_(i).m_41777_());
        }
        f_91074_.totalExperience = server.totalExperience;
        f_91074_.setPos(server.getX(), server.getY(), server.getZ());
        AbstractContainerMenu serverMenu = server.f_36096_;
        AbstractContainerMenu clientMenu = f_91074_.f_36096_;
        if (clientMenu != f_91074_.inventoryMenu && serverMenu.containerId == clientMenu.containerId
                && serverMenu.f_38839_.size() == clientMenu.f_38839_.size()) {
            for (int i = 0; i < serverMenu.f_38839_.size(); i++) {
                clientMenu.f_38839_.get(i).container.m_6836_(clientMenu.f_38839_.get(i).getContainerSlot(),
                        serverMenu.f_38839_.get(i).m_7993_().m_41777_());
            }
            clientMenu.setCarried(serverMenu.getCarried().m_41777_());
        } else if (clientMenu != f_91074_.inventoryMenu && serverMenu == server.inventoryMenu) {
            clientMenu.setCarried(ItemStack.f_41583_);
        }
    }

    /** Input to the open screen, as the console gives it; the game has drawn a frame with the mouse there first. */
    public boolean click(double x, double y, int button, boolean shift) {
        if (f_91080_ == null) {
            return false;
        }
        renderFrame((int) x, (int) y);
        shiftDown = shift;
        try {
            return f_91080_.m_6375_(x, y, button);
        } finally {
            shiftDown = false;
            syncFromServer();
        }
    }

    public boolean key(int keyCode) {
        return f_91080_ != null && f_91080_.m_7933_(keyCode, 0, 0);
    }

    public void type(String text) {
        if (f_91080_ != null) {
            for (char c : text.toCharArray()) {
                f_91080_.charTyped(c, 0);
            }
        }
    }

    public boolean scroll(double x, double y, double delta) {
        if (f_91080_ == null) {
            return false;
        }
        renderFrame((int) x, (int) y);
        return f_91080_.m_6050_(x, y, delta);
    }

    /** One frame: the open screen, or the HUD layers when no screen is open. */
    public BufferedImage renderFrame(int mouseX, int mouseY) {
        GuiGraphics gg = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        partialTick += 1.0F;
        if (f_91080_ != null) {
            f_91080_.m_88315_(gg, mouseX, mouseY, 1.0F);
        } else if (f_91074_ != null && !f_91066_.f_92062_) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, gg, VanillaGuiOverlay.HOTBAR.type()));
        }
        return gg.image();
    }
}
