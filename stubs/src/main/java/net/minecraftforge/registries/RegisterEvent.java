package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's registration event, fired on the mod bus once per registry. */
public class RegisterEvent extends Event {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public MappedRegistry<?> getRegistry() {
        return registry;
    }
}
