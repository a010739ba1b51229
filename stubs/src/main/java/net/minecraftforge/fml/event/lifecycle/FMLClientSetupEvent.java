package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's client setup event; queued work runs once every listener has had the event. */
public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }

    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
