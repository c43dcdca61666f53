package com.rendatra.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks the store's signature of purchase data against the app's licence key. */
final class Security {

    private static final String TAG = "IabSecurity";

    private Security() { }

    /**
     * True only if base64PublicKey is an X.509 RSA public key (base64) and signature (base64) is
     * its SHA1withRSA signature of signedData.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase not verified: licence key, data or signature is empty");
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(Charset.forName("UTF-8")));
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) return true;
            Log.e(TAG, "Purchase not verified: signature does not match");
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.e(TAG, "Purchase not verified: invalid key or signature", e);
        }
        return false;
    }
}
