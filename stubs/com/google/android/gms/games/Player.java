// Stand-in for com.google.android.gms.games.Player (Play Games v2 AAR).
package com.google.android.gms.games;

/**
 * Only an id and a name here; the SDK's Player is an interface.
 */
public class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
