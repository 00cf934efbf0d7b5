// Stand-in for Paper's API: something that happened, handed to the registered listeners.
package org.bukkit.event;

public abstract class Event {
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
