// Stand-in for EssentialsX: a player's user, with the AFK mark and the time of its last activity.
package com.earth2me.essentials;

public final class User {
    private final String name;
    private boolean afk;
    private long lastActivity;

    User(String name) {
        this.name = name;
    }

    public boolean isAfk() {
        return afk;
    }

    // A change of the mark is announced, as Essentials does.
    public void setAfk(boolean afk) {
        if (this.afk != afk) {
            System.out.println(name + (afk ? " is now AFK." : " is no longer AFK."));
        }
        this.afk = afk;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }
}
