package dev.ixbetor.guild.command;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.config.GuildConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

/**
 * The permission nodes the guild exposes through Forge's PermissionAPI, and
 * the evaluation a command goes through. Permission mods that implement
 * Forge's API plug in here without the mod depending on them.
 */
@Mod.EventBusSubscriber(modid = "yurussguild")
public final class GuildPermissions {

    public static final PermissionNode<Boolean> ADMIN = node("admin");
    public static final PermissionNode<Boolean> JOIN = node("join");
    public static final PermissionNode<Boolean> QUEST = node("quest");
    public static final PermissionNode<Boolean> COIN = node("coin");
    public static final PermissionNode<Boolean> RANK = node("rank");
    public static final PermissionNode<Boolean> RELOAD = node("reload");
    public static final PermissionNode<Boolean> OPEN = node("open");

    private GuildPermissions() {
    }

    /**
     * Every node shares one default: refused when there is no player, otherwise decided by
     * m_20310_ with the configured level. That level is read on each evaluation, so a config
     * change applies without re-registering the nodes.
     */
    private static PermissionNode<Boolean> node(String name) {
        return new PermissionNode<>("yurussguild", name, PermissionTypes.BOOLEAN,
                (player, playerUUID, context) -> player != null
                        && player.m_20310_(GuildConfig.commandPermissionLevel()));
    }

    @SubscribeEvent
    public static void onGatherNodes(PermissionGatherEvent.Nodes event) {
        // A node constant added above must also be listed here; has() looks up both the named node
        // and ADMIN.
        event.addNodes(ADMIN, JOIN, QUEST, COIN, RANK, RELOAD, OPEN);
    }

    /**
     * Source-level evaluation used by every guild command. Grant order, in
     * priority: the named node, the admin node, then the vanilla op level of
     * {@link GuildConfig#commandPermissionLevel()} as the single fallback.
     * Non-player sources (console, command blocks) only ever pass through
     * the op-level fallback.
     */
    public static boolean has(CommandSourceStack source, PermissionNode<Boolean> permission) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            try {
                // A null result counts as not granted. ADMIN is only looked up when the named node
                // does not grant.
                if (Boolean.TRUE.equals(PermissionAPI.getPermission(player, permission))
                        || Boolean.TRUE.equals(PermissionAPI.getPermission(player, ADMIN))) {
                    return true;
                }
            } catch (Exception e) {
                // A failing permission lookup must not lock admins out of their
                // own commands; the vanilla fallback below still applies.
                IxbetorGuild.logger().debug("{}Permission lookup failed, falling back to op level", IxbetorGuild.LOG_PREFIX, e);
            }
        }
        // Also reached when a node answers false, so an explicit deny from a permission mod does
        // not stop a source that meets the configured level.
        return source.m_6761_(GuildConfig.commandPermissionLevel());
    }
}
