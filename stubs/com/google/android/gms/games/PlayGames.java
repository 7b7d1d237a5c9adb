// Stand-in for com.google.android.gms.games.PlayGames (Play Games v2 AAR). There is no Play Games
// app here: a player is signed in only when a test or run says who, else sign-in is dismissed.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static volatile Player player;
    static volatile String serverAuthCode;

    /**
     * Test hook: the player signed in to Play Games on this device and the server auth code Play
     * Games hands the game for them; a null playerId signs nobody in.
     */
    public static void setTestPlayer(String playerId, String displayName, String authCode) {
        player = playerId == null ? null : new Player(playerId, displayName);
        serverAuthCode = authCode;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
