package net.minecraftforge.server.permission.nodes;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's permission node: a name, a value type and the default resolver. */
public final class PermissionNode<T> {
    private final String nodeName;
    private final PermissionType<T> type;
    private final PermissionResolver<T> defaultResolver;

    public PermissionNode(String modid, String name, PermissionType<T> type, PermissionResolver<T> defaultResolver) {
        this.nodeName = modid + "." + name;
        this.type = type;
        this.defaultResolver = defaultResolver;
    }

    public String getNodeName() {
        return nodeName;
    }

    public PermissionType<T> getType() {
        return type;
    }

    public PermissionResolver<T> getDefaultResolver() {
        return defaultResolver;
    }

    /** Stand-in for Forge's resolver of a node's default value. */
    @FunctionalInterface
    public interface PermissionResolver<T> {
        T resolve(@Nullable ServerPlayer player, UUID playerUUID, PermissionDynamicContext<?>... context);
    }
}
