package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in for Forge's event bus. */
public interface IEventBus {
    /** Adds every static method of the class marked with SubscribeEvent. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Posts an event to every listener of its type; true when it ended canceled. */
    boolean post(Event event);
}
