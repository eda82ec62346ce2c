/*
 * Encrypts and decrypts strings with AES under the key built by keySpec, making a new Cipher on
 * each call; both methods return "" instead of throwing.
 */
package com.gl.app;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible text cipher: AES/ECB/PKCS5Padding, the key's UTF-8 bytes padded with zeros or cut
 * to 16, the cipher text as Base64 (NO_WRAP).
 */
public class CipherUtil {
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	public static String encrypt(String data, String key) {
		if (data == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			// Even "" encrypts to one full padding block, so the output is never empty.
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 解密失败返回空串
	public static String decrypt(String data, String key) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			// Malformed Base64 or a wrong key throws inside the try, and the method returns "".
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] raw = new byte[16];
		if (key != null) {
			byte[] b = key.getBytes("UTF-8");
			// Only the first 16 UTF-8 bytes of the key are used, so two keys that share those
			// bytes decrypt each other's text.
			System.arraycopy(b, 0, raw, 0, Math.min(b.length, raw.length));
		}
		return new SecretKeySpec(raw, "AES");
	}
}
