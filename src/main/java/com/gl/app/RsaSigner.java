package com.gl.app;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String keyAlgorithm = "RSA";
    private static final String signAlgorithm = "SHA1WithRSA";
    private static final String charset = "UTF-8";

    public static String sign(String cnts, String PRIVATE_KEY) {
        String sign = null;
        try {
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec5 = new PKCS8EncodedKeySpec(
                    Base64Util.decode(PRIVATE_KEY));

            KeyFactory keyf = KeyFactory.getInstance(keyAlgorithm);

            PrivateKey priKey = keyf.generatePrivate(pkcs8EncodedKeySpec5);

            java.security.Signature signet = java.security.Signature
                    .getInstance(signAlgorithm);
            signet.initSign(priKey);
            signet.update(cnts.getBytes(charset));
            byte[] signed = signet.sign();

            sign = Base64Util.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

}
