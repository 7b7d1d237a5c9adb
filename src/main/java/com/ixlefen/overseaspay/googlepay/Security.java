/*
 * Verifies a purchase signature with the standard Java security APIs. The key text is
 * Base64-decoded into an X.509 RSA public key, the purchase text is fed in as UTF-8 bytes, and the
 * Base64-decoded signature is checked against them. Every failure returns false and writes a log
 * line.
 */
package com.ixlefen.overseaspay.googlepay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a store purchase was signed by the store: the purchase JSON, its SHA1withRSA
 * signature and the Base64 X.509 public key the pay server hands out (getkeys).
 */
public class Security {
    private static final String TAG = "Security";

    public static boolean verifyPurchase(String signedData, String signature, String base64PublicKey) {
        // Empty or null inputs fail before any decoding, so a missing key never reaches
        // KeyFactory.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(base64PublicKey)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
