// Stand-in for com.huawei.agconnect.auth.TokenResult (AGConnect auth AAR).
package com.huawei.agconnect.auth;

public class TokenResult {
    private final String token;

    TokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
