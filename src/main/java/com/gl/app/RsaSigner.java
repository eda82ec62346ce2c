/*
 * Signs text with an RSA private key supplied as a Base64 PKCS#8 string. It applies SHA1withRSA to
 * the text's UTF-8 bytes and returns the signature Base64-encoded.
 */
package com.gl.app;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String keyAlgorithm = "RSA";
    private static final String signAlgorithm = "SHA1WithRSA";
    private static final String charset = "UTF-8";

    public static String sign(String content, String privateKey) {
        String sign = null;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                    Base64Util.decode(privateKey));

            KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);

            PrivateKey priKey = keyFactory.generatePrivate(keySpec);

            java.security.Signature signature = java.security.Signature
                    .getInstance(signAlgorithm);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();

            sign = Base64Util.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

}
