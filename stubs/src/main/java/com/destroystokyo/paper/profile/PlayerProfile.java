// Stand-in for Paper's API: a player's id and name, as a server list sample shows them.
package com.destroystokyo.paper.profile;

import java.util.UUID;

public final class PlayerProfile {
    private final UUID id;
    private final String name;

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
