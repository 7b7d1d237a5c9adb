// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Play services auth AAR).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * Opens the account picker; its answer comes back as the activity result that
     * GoogleSignIn.getSignedInAccountFromIntent reads.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName())
                .putExtra("server_client_id", options.serverClientId);
    }

    /** No account is remembered here, so there is nothing to forget. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
