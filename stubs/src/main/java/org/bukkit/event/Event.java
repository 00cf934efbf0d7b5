// Stand-in for Paper's API: something that happened, handed to the registered listeners.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    // The flag behind Cancellable; the server and the handlers' ignoreCancelled read it only on Cancellable events.
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
