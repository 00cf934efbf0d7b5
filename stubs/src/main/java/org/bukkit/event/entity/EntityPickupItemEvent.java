// Stand-in for Paper's API: a living entity is about to pick up an item.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public final class EntityPickupItemEvent extends EntityEvent implements Cancellable {
    public EntityPickupItemEvent(LivingEntity entity) {
        super(entity);
    }
}
