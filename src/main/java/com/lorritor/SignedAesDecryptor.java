/*
 * Checks a base64 HMAC-SHA256 signature over the nonce and ciphertext and, only when it matches,
 * AES-CTR decrypts the ciphertext to a UTF-8 string, using the CryptoBase helpers for the HMAC,
 * the IV and base64.
 */
package com.lorritor;

import com.lorritor.util.ULog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SignedAesDecryptor extends CryptoBase {

	public static String decryptAes(byte[] message, byte[] aesKey, byte[] nonce) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
		// CTR with no padding yields plaintext of the same length as the ciphertext; the IV comes
		// from nonceToIv, so the nonce must be 8 or 16 bytes.
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, nonceToIv(nonce));
		byte[] result =  cipher.doFinal(message);

		return new String(result, "utf-8");
	}

	// Source format is "signature$ciphertext"; the signature is an HMAC over "nonce$ciphertext"
	public static String decryptVerified(String source, byte[] hmacKey, byte[] aesKey, byte[] nonce) {
		String result = "";
		if (source.contains("$")) {
			// The -1 limit keeps empty segments, so "sig$" gives an empty ciphertext; in "a$b$c"
			// the ciphertext is "b" and "c" is ignored.
			String[] segs = source.split("\\$", -1);
			String signature = segs[0];
			String ciphertext = segs[1];
			String hmacSource = base64Encode(nonce) + "$" + ciphertext;
			try {
				if (signature.equals(base64Encode(hmacSha256(hmacSource.getBytes(), hmacKey)))) {
					result = decryptAes(base64Decode(ciphertext), aesKey, nonce);
				} else {
					ULog.e("signature not same...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty string is returned alike for a missing "$", a signature mismatch or any thrown
		// exception.
		return result;
	}
}
