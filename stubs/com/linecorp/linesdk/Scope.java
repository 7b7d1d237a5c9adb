// Stand-in for com.linecorp.linesdk.Scope (LINE SDK AAR): a permission the login asks for.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");
    public static final Scope OC_GENDER = new Scope("gender");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
