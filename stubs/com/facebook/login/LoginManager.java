// Stand-in for com.facebook.login.LoginManager (Facebook SDK AAR). There is no Facebook login
// screen here: a login completes only with the result Intent a test or run hands back (extra
// "access_token"); a cancelled result or none cancels, any other (extra "error") fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.FacebookActivity";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** No session is kept here, so there is nothing to end. */
    public void logOut() {
    }

    /**
     * A CallbackManager not made by the Factory fails here with ClassCastException; the real one
     * throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_CANCELED || data == null) {
                        callback.onCancel();
                    } else if (data.hasExtra(EXTRA_ACCESS_TOKEN)) {
                        callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN))));
                    } else {
                        callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                    }
                    return true;
                });
    }

    /** Opens the login screen, asking for these permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Any permission passes here; the real method throws FacebookException for a publish or
        // manage permission.
        Intent intent = new Intent(ACTION_LOGIN).setPackage(activity.getPackageName())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
