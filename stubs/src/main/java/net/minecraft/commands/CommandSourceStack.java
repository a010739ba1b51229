// Stand-in for the game's command source, written for this mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: here always a player on the server. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.f_8924_, player);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getEntity */
    public Entity m_81373_() {
        return player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return player;
    }

    /** The player's operator level as the server has it now. */
    public int permissionLevel() {
        return server.getProfilePermissions(player.m_36316_());
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel() >= level;
    }


    /** sendFailure: the message in red */
    public void m_81352_(Component message) {
        player.m_213846_(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess; with broadcastToOps the other online operators also see "[Name: message]" in grey italics */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        player.m_213846_(text);
        if (broadcastToOps) {
            MutableComponent line = Component.m_237113_("[").m_7220_(player.m_5446_()).m_7220_(Component.m_237113_(": "))
                    .m_7220_(text).m_7220_(Component.m_237113_("]"))
                    .m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC);
            for (ServerPlayer other : List.copyOf(server.m_6846_().m_11314_())) {
                if (other != player && server.getProfilePermissions(other.m_36316_()) > 0) {
                    other.m_213846_(line);
                }
            }
        }
    }
}
