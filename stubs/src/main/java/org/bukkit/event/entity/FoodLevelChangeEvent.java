// Stand-in for Paper's API: a human's food level is about to change to a new level.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;

public final class FoodLevelChangeEvent extends EntityEvent implements Cancellable {
    private final int foodLevel;

    public FoodLevelChangeEvent(HumanEntity human, int foodLevel) {
        super(human);
        this.foodLevel = foodLevel;
    }

    public int getFoodLevel() {
        return foodLevel;
    }
}
