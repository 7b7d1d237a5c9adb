// Stand-in for com.linecorp.linesdk.auth.LineLoginApi (LINE SDK AAR). There is no LINE login
// screen here: a login completes only with the result Intent a test or run hands back (extra
// "access_token"); one with extra "error" fails, any other is a cancel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    /** Opens the login screen for this channel and these scopes. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName())
                .putExtra("channel_id", channelId).putStringArrayListExtra("scopes", scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ACCESS_TOKEN)) {
            LineAccessToken token = new LineAccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN));
            return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(token), null);
        }
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null,
                    new LineApiError(data.getStringExtra(EXTRA_ERROR)));
        }
        // A null Intent also ends here as a cancel, whereas LINE's own method reports a null
        // callback Intent as an internal error.
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
    }
}
