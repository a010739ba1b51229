package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's capability registration event, fired on the mod bus at load. */
public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.register(type);
    }
}
