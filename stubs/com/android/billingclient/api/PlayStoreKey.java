// Not a class of the Play Billing library: the stand-in store's own RSA key pair, made for this
// stand-in. PlayStoreStandIn signs purchase data with it (SHA1withRSA, as the store does); the
// stand-in pay server (com.pelrivex.stubserver.PayEndpoints) hands out its public half from
// getkeys and checks receipts with it. Plain Java, so the server also runs outside Android.
package com.android.billingclient.api;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

public final class PlayStoreKey {
    /**
     * PKCS#8 DER, Base64.
     */
    private static final String PRIVATE_KEY_B64 = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCybzYppKzeIRvYBEwdxcnR74if"
            + "OUaYX/T5d/+FGjNip1D4hEdcYO+sFR/rJO9Gv02j41soAVxvgert59BlQYFFirkHpr+K5YMc+vQN"
            + "7V4W3SEldMVBwqzjP6rL43hQdh2W0cJjqEK8K7iiIq+Iq7izKB5RKv8s7n3S+npiDk5DakDxHsYb"
            + "vc6KL/M517QkSP1HxhdIbvvtERcy5jPaJwTmc6D36FkStdvi6IKCqWUWbiNsVu5p/WiKbXtaBTyE"
            + "ZtzJ82sx+jOhBTYQDEPUV8CD2QAzx9kZLnTYcF5McvhQZBHs5h4Voyv0BROx7OKbfLek9YIZLRBJ"
            + "ifeAxbbP8GcTAgMBAAECggEABMZNuGQ2rU73fsVGqs6dwudaTDXCeitUfnnD4EeTiRfvERIBEtYT"
            + "3mfw+GApovFViNrO7U10BWvVjH4qfmXNVBNii3OJJpSo+H/imJ4kaWTgu9mEZGkVf+iL5R7LcQ5o"
            + "EPQV891kbm1BEzLtvYYoJWsfvI5I+7vPVB5DDhf8kiMx7v92DwMddwEuuTwSj6G5ljWXHgioBTP1"
            + "WGBCnhcUnSrSd/NBK2mswhFVikdqM6oKobTn+DPoJ4gGfeRKyr8mbE1n2bdy+3VFxDDTj5YjuGl8"
            + "Rt2CXld8zdkhXxswSQWKyjcSdceUu7XzPgasTt4Tw+fyH5tiW6u+qI7apoB42QKBgQDjqBPooIl3"
            + "ff9MZCBJnl/v4dze8M1DkbfcZeSAUYekcTtZRZCoSP5HXDWeqxFw0CniZ6tU1VQL+/s8kXIhwqtO"
            + "4Ti7r1Iitx85V77/wO9WXcUn1TPc0SL+OJmCICFHoBPv6LL4i3QgxEb+Uj0OaS6ErYXgnM6yn78x"
            + "2ddDh3CeLQKBgQDIplCJt5DrP5PotUpAxHH/iiMHcf1jOPL2ubKUxzHWeIODSidBpgX+vWENdEkB"
            + "mIPbpc1eWHy8pP+M5RJ+aBwFsUgqmioIN5I17NESxYwJn8tvmh7TrA/ewZ5uXJr2rgCmaCrfii2C"
            + "T+d//b8oGsuNVJ0GtxNi0Ct1wcP9CUWiPwKBgDnXO2+wUhztA09aZSWvOnrNLPvrvIs9W7SAouTD"
            + "Ui5CoqyU0yMeoJRq5iixGBZMnUerxUkhhmAhHn0OCyxutG2vJWXyLnEpi6JbG+kJEQYlfvEW5z1k"
            + "WXqz0LTSCwKStl4PBmHFtLSaidsV8/NUYABPwiMGVDHoCoDU8y9yGvflAoGADQSdXRIH2Pt7ATIh"
            + "6ynTq5yuwSDoK7PaL5/EslpqJVwUTERXX68B3JE05saQpgXbKDkNpf1fum2KFv4VwRXIG6Zw5DK0"
            + "X2wblFwVBH7Eoys267q4HUugi/dL7CUd+Ls5V5KSlYZFhZrhjjBMYrG6WyUOOw1NuK+A4lb7/ELJ"
            + "vckCgYBmZagkv+uAirZjaYBwkAQdRVjdK+NcQ148nuhB4zn2Ak3MLT2qO7zIx+1zB1rpNuTe/hLQ"
            + "Y4v1OHGMVMMVlB05o55xziwGhQtTY3x9LKVzwDkiDPbUrge4eUqFloDzb2AzAHrAGGU87DSKNMlT"
            + "0GghrJ7Gj5KKRRggSbEliY4ijw==";

    private static final RSAPrivateCrtKey KEY;

    static {
        try {
            KEY = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY_B64)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlayStoreKey() {
    }

    /**
     * The X.509 public key that checks the store's signatures, Base64.
     */
    public static String publicKeyBase64() {
        try {
            return Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(KEY.getModulus(), KEY.getPublicExponent())).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The store's signature of the data, Base64.
     */
    static String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KEY);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
