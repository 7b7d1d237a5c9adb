/*
 * getSecret returns null until secret has been filled.
 */
package com.ixlefen.overseaspay.business.bean;

/**
 * The pay server's answer to getkeys: the Base64 public key that store purchases are signed for.
 */
public class GetGoogleKeyBean {
    String secret;

    public String getSecret() {
        return secret;
    }
}
