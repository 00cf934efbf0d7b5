// Stand-in for Paper's API: a human is about to grow more exhausted.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;

public final class EntityExhaustionEvent extends EntityEvent implements Cancellable {
    public EntityExhaustionEvent(HumanEntity human) {
        super(human);
    }
}
