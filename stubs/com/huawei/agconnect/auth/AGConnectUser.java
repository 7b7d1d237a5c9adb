// Stand-in for com.huawei.agconnect.auth.AGConnectUser (AGConnect auth AAR): the signed-in user
// and the access token of the sign-in.
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class AGConnectUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String token;

    AGConnectUser(String uid, String email, String displayName, String token) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * No phone number is known to the stand-in.
     */
    public String getPhone() {
        return null;
    }

    /**
     * A complete task: the token is held since the sign-in.
     */
    public Task<TokenResult> getToken(boolean forceRefresh) {
        TaskCompletionSource<TokenResult> source = new TaskCompletionSource<>();
        source.setResult(new TokenResult(token));
        return source.getTask();
    }
}
