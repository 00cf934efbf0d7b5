// Stand-in for Paper's API: marks an event whose outcome its handlers can cancel; Event holds the flag.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
