// Stand-in for com.huawei.agconnect.auth.AGConnectAuth (AGConnect auth AAR). signIn starts the
// provider's sign-in screen for a result; the sign-in completes only when the result a test or run
// hands back (signInResult) reaches AGConnect through its activity lifecycle. Any other result
// fails it as cancelled.
package com.huawei.agconnect.auth;

import android.app.Activity;
import android.content.Intent;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.UUID;

public class AGConnectAuth {
    /**
     * The sign-in screen's intent action and request code; the intent carries the provider.
     */
    public static final String ACTION_SIGN_IN = "com.huawei.agconnect.auth.SIGN_IN";
    public static final int SIGN_IN_REQUEST = 7301;

    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private static TaskCompletionSource<SignInResult> pending;

    public static AGConnectAuth getInstance() {
        if (AGConnectInstance.getInstance() == null) {
            throw new IllegalStateException("AGConnectInstance.initialize has not run");
        }
        return INSTANCE;
    }

    public Task<SignInResult> signIn(Activity activity, int provider) {
        TaskCompletionSource<SignInResult> source = new TaskCompletionSource<>();
        synchronized (AGConnectAuth.class) {
            pending = source;
        }
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN).putExtra("provider", provider), SIGN_IN_REQUEST);
        return source.getTask();
    }

    /**
     * Not of the library: the data the sign-in screen hands back when this user signs in.
     */
    public static Intent signInResult(String uid, String displayName, String email) {
        return new Intent().putExtra("uid", uid).putExtra("displayName", displayName).putExtra("email", email);
    }

    /**
     * Not of the library: an activity result, from AGConnect's activity lifecycle. The sign-in
     * screen's result ends the pending sign-in; RESULT_OK with a user signs that user in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TaskCompletionSource<SignInResult> source;
        synchronized (AGConnectAuth.class) {
            if (requestCode != SIGN_IN_REQUEST || pending == null) {
                return;
            }
            source = pending;
            pending = null;
        }
        String uid = data == null ? null : data.getStringExtra("uid");
        if (resultCode == Activity.RESULT_OK && uid != null) {
            source.setResult(new SignInResult(new AGConnectUser(uid, data.getStringExtra("email"),
                    data.getStringExtra("displayName"), UUID.randomUUID().toString())));
        } else {
            source.setException(new Exception("sign-in cancelled"));
        }
    }
}
