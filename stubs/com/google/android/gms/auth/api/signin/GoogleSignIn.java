// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Play services auth AAR). There
// is no account picker here: the sign-in completes only with the result Intent a test or run hands
// back, else it is cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /** The result Intent's extra holding the signed-in account's ID token. */
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account whose ID token the result carries; without one the sign-in was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID_TOKEN)) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
