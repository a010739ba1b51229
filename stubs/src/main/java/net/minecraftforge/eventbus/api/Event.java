package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's event base: a message posted on a bus, which listeners may cancel. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
