// Stand-in for Paper's API: a human is about to grow more exhausted.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;

public final class EntityExhaustionEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public EntityExhaustionEvent(HumanEntity human) {
        super(human);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
