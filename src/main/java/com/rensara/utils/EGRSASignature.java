package com.rensara.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature (SHA1withRSA) of request content.
 */
public class EGRSASignature
{
    private static String TAG = "EGRSASignature";
    
    /**
     * Signs the content with the PKCS#8 private key given in Base64; the signature in Base64, or
     * null when the key can't be read.
     */
    public static String sign(String content, String privateKey)
    {
        try
        {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            EGUtil.log(TAG, "sign failed: " + e);
            return null;
        }
    }
}
