package net.minecraftforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's event that lets mods attach capability providers to a new object. */
public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    /**
     * Forge's constructor also takes the object's class, kept as its generic type.
     */
    public AttachCapabilitiesEvent(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() {
        return Collections.unmodifiableMap(capabilities);
    }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        if (capabilities.containsKey(key)) {
            throw new IllegalStateException("Duplicate Capability Key: " + key + " " + provider);
        }
        capabilities.put(key, provider);
    }
}
