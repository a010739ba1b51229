// Stand-in for the game's command source, written for this mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import standin.Out;

/** Who runs a command: a player on the server, or the server console (permission level 4). */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType("A player is required to run this command here");

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;

    private CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.f_8924_, player);
    }

    public static CommandSourceStack forServer(MinecraftServer server) {
        return new CommandSourceStack(server, null);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getEntity: the player, or null for the console */
    @Nullable
    public Entity m_81373_() {
        return player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /** The player's operator level as the server has it now; the console has 4. */
    public int permissionLevel() {
        return player == null ? 4 : server.getProfilePermissions(player.m_36316_());
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel() >= level;
    }

    public Component getDisplayName() {
        return player == null ? Component.m_237113_("Server") : player.m_5446_();
    }

    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        tell(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess; with broadcastToOps the other online operators also see "[Name: message]" in grey italics */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        tell(text);
        if (broadcastToOps) {
            MutableComponent line = Component.m_237113_("[").m_7220_(getDisplayName()).m_7220_(Component.m_237113_(": "))
                    .m_7220_(text).m_7220_(Component.m_237113_("]"))
                    .m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC);
            for (ServerPlayer other : List.copyOf(server.m_6846_().m_11314_())) {
                if (other != player && server.getProfilePermissions(other.m_36316_()) > 0) {
                    other.m_213846_(line);
                }
            }
        }
    }

    private void tell(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            Out.line("[Server] " + Out.plain(message));
        }
    }
}
