/*
 * Hashing and encryption helpers. md5Hex defers to PasswordToggle.md5, and encryptAES encrypts a
 * string's UTF-8 bytes under a key derived from the controller's appKey. Checked exceptions are
 * rethrown wrapped in RuntimeException.
 */
package com.syvimex.utils;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.ui.widget.PasswordToggle;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptUtil {

	/**
	 * 小写十六进制的MD5。
	 */
	public static String md5Hex(String s) {
		return PasswordToggle.md5(s);
	}

	/**
	 * AES/ECB/PKCS5Padding，密钥为appKey的MD5摘要。
	 */
	public static byte[] encryptAES(String s) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The MD5 digest of appKey is always 16 bytes, which is exactly an AES-128 key length.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
					md5(SyvimexController.getInstance().appKey), "AES"));
			return cipher.doFinal(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] md5(String s) {
		try {
			// Returns the raw 16-byte digest, not hex text, because it is used directly as key
			// bytes.
			return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
