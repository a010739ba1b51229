package net.minecraftforge.server.permission.nodes;

/** Stand-in for Forge's permission value type. */
public record PermissionType<T>(Class<T> typeToken, String typeName) {
}
