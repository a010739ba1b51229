package net.minecraftforge.server.permission.nodes;

/** Stand-in for Forge's dynamic permission context. */
public record PermissionDynamicContext<T>(String name, T value) {
}
