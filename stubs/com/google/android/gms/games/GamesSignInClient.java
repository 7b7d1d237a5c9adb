// Stand-in for com.google.android.gms.games.GamesSignInClient (Play Games v2 AAR).
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public static final int SIGN_IN_REQUIRED = 4;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    /** With no player to sign in, the sign-in screen is dismissed. */
    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /**
     * The client ID and refresh flag are ignored; the code is whatever setTestPlayer gave.
     */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (PlayGames.player == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "not signed in"));
        }
        return Tasks.forResult(PlayGames.serverAuthCode);
    }
}
