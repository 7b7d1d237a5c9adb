// Stand-in for com.google.android.gms.games.PlayersClient (Play Games v2 AAR).
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    /**
     * Unlike the real client, this answers at once from PlayGames.player and never asks Play
     * Games.
     */
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.player;
        if (player == null) {
            return Tasks.forException(new ApiException(GamesSignInClient.SIGN_IN_REQUIRED, "not signed in"));
        }
        return Tasks.forResult(player);
    }
}
