package net.minecraft.resources;

/** Stand-in for the game's typed registry key, written from this mod's callers. */
public final class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        // Builds a fresh key on each call, where the game interns keys so equal ones are the same
        // instance; compare with equals.
        return new ResourceKey<>(registry, location);
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    public ResourceLocation registry() {
        return registry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && registry.equals(k.registry) && location.equals(k.location);
    }

    @Override
    public int hashCode() {
        return registry.hashCode() * 31 + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
