// Stand-in for Paper's API: a client asks for the server list entry: its player count and sample.
package com.destroystokyo.paper.event.server;

import java.util.List;

import com.destroystokyo.paper.profile.PlayerProfile;
import org.bukkit.event.Event;

public final class PaperServerListPingEvent extends Event {
    private int numPlayers;
    private final List<PlayerProfile> playerSample;

    public PaperServerListPingEvent(int numPlayers, List<PlayerProfile> playerSample) {
        this.numPlayers = numPlayers;
        this.playerSample = playerSample;
    }

    public int getNumPlayers() {
        return numPlayers;
    }

    public void setNumPlayers(int numPlayers) {
        this.numPlayers = numPlayers;
    }

    public List<PlayerProfile> getPlayerSample() {
        return playerSample;
    }
}
