package net.minecraftforge.server.permission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionDynamicContext;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/** Stand-in for Forge's permission API with its default handler: each node answers from its default resolver. */
public final class PermissionAPI {
    private static final Set<String> REGISTERED = new HashSet<>();

    private PermissionAPI() {
    }

    /** Called at server start with the nodes mods gathered. */
    public static void initialize(List<PermissionNode<?>> nodes) {
        REGISTERED.clear();
        nodes.forEach(node -> REGISTERED.add(node.getNodeName()));
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!REGISTERED.contains(node.getNodeName())) {
            throw new IllegalStateException("Unregistered permission node " + node.getNodeName());
        }
        return node.getDefaultResolver().resolve(player, player.m_20148_(), context);
    }
}
