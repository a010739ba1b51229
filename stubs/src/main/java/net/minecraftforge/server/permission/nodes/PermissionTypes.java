package net.minecraftforge.server.permission.nodes;

/** Stand-in for Forge's permission value types this mod uses. */
public final class PermissionTypes {
    public static final PermissionType<Boolean> BOOLEAN = new PermissionType<>(Boolean.class, "boolean");

    private PermissionTypes() {
    }
}
