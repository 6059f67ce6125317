/*
 * Static helpers for the decrypting subclass: HMAC-SHA256 signing, turning a nonce into a 16-byte
 * AES IV, and base64 conversion with Android's NO_WRAP flag, so the output has no line breaks.
 */
package com.lorritor;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoBase {

	static String encodedKey = "YOUR_PRIVATE_KEY";

	protected static byte[] hmacSha256(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException {
		// A fresh Mac is built on each call, so callers share no state; the digest is always 32
		// bytes.
		SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(keySpec);
		return mac.doFinal(content);
	}

	// An 8-byte nonce is padded with zeros to a 16-byte IV
	protected static IvParameterSpec nonceToIv(byte[] nonce) {
		byte[] buffer = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		IvParameterSpec ivps;
		// A 16-byte nonce is used as the IV unchanged; any other length throws, so a 12-byte nonce
		// fails.
		if (nonce.length == 8) {
			byte[] newnonce = new byte[nonce.length + buffer.length];
			System.arraycopy(nonce, 0, newnonce, 0, nonce.length);
			System.arraycopy(buffer, 0, newnonce, nonce.length, buffer.length);
			ivps = new IvParameterSpec(newnonce);
		} else if (nonce.length == 16) {
			ivps = new IvParameterSpec(nonce);
		} else {
			throw new RuntimeException("nonce length must be 8 or 16");
		}
		return ivps;
	}

	/**
	 * Joins the two base64 strings with "$", the separator that decryptVerified splits on.
	 */
	protected static String base64Pair(byte[] m, byte[] nonce) {
		return base64Encode(m) + "$" + base64Encode(nonce);
	}

	protected static String base64Encode(byte[] content) {
		return Base64.encodeToString(content, Base64.NO_WRAP);
	}

	protected static byte[] base64Decode(String base64str) {
		return Base64.decode(base64str, Base64.NO_WRAP);
	}

}
