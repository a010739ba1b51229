package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Forge's capability table: one handle per type name. */
public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    private CapabilityManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) CAPABILITIES.computeIfAbsent(token.typeName(), Capability::new);
    }

    static synchronized void register(Class<?> type) {
        // A repeat registration does nothing here; Forge throws IllegalArgumentException.
        CAPABILITIES.computeIfAbsent(type.getName(), Capability::new);
    }
}
