package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Out;

/** Stand-in for the game's server-side player: the messages it was sent, its menus and its permission. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        messages.add(message);
        Out.line("[" + m_36316_().getName() + "] " + Out.plain(message));
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        m_213846_(message);
    }

    /** Every message this player was sent, oldest first. */
    public List<Component> messages() {
        return messages;
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.getProfilePermissions(m_36316_()) >= level;
    }

    @Override
    public boolean m_7500_() {
        return false;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Closes the open menu: the server's side of the client closing its screen. */
    public void doCloseContainer() {
        AbstractContainerMenu menu = f_36096_;
        if (menu != inventoryMenu) {
            menu.m_6877_(this);
            f_36096_ = inventoryMenu;
        }
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }
}
