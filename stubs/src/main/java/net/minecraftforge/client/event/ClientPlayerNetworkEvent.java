package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's client connection events. */
public class ClientPlayerNetworkEvent extends Event {
    /** The client's player is leaving the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
