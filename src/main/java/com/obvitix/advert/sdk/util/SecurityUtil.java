/*
 * Encrypts and decrypts strings with AES in CBC mode, carrying ciphertext as uppercase hex, and
 * fills placeholders in tracking URLs with device values or encrypted sub-ids. The key-taking
 * encrypt and decrypt throw on failure, while the one-argument forms use the built-in key and
 * return null instead. The two hex converters link them, so decrypt accepts exactly what encrypt
 * produces.
 */
package com.obvitix.advert.sdk.util;

import android.text.TextUtils;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

	private static final String CRYPTO = "Crypto";
	private static final String KEY_AES = "AES";
	private static final String KEY_CIPHER = "AES/CBC/PKCS5Padding";
	private static final String DEFAULT = "YOUR_AES_KEY_16B";
	private static final String KEY_SHA1 = "SHA1PRNG";
	public static final String CODE_FORMAT = "UTF-8";

	public static final String INFO_MAC = "mac";
	public static final String INFO_IMEI = "imei";
	public static final String INFO_ANDROID_ID = "andid";
	public static final String INFO_GOOGLE_ADID = "gid";
	/**
	 * These four are matched literally with String.replace, while the two below are regex patterns
	 * for replaceAll, hence their escaped braces.
	 */
	public static final String KEY_WORD_MAC = "{mac}";
	public static final String KEY_WORD_IMEI = "{imei}";
	public static final String KEY_WORD_ANDID = "{andid}";
	public static final String KEY_WORD_ADVID = "{gid}";
	public static final String KEY_WORD_PLACEID = "\\{aff_sub8\\}";
	public static final String KEY_WORD_SUB = "\\{aff_sub\\}";

	private static final byte[] KEY_VI = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x01, 0x02, 0x03, 0x04, 0x05,
			0x06, 0x07, 0x08 };

	/**
	 * 加密
	 * 
	 * @param encryptKey
	 *            秘钥
	 * @param content
	 *            加密字符串
	 * @return 密文
	 * @throws Exception
	 */
	public static String encrypt(String encryptKey, String content) throws Exception {
		// Because the IV is a fixed array, the same key and content always produce the same hex
		// string.
		IvParameterSpec ivParameterSpec = new IvParameterSpec(KEY_VI);
		// The key bytes come from the platform default charset and must total 16, 24 or 32 bytes,
		// or init throws InvalidKeyException.
		SecretKeySpec skeySpec = new SecretKeySpec(encryptKey.getBytes(), KEY_AES);
		Cipher cipher = Cipher.getInstance(KEY_CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

		// PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of content give 16 bytes of
		// ciphertext and 32 hex characters, while exactly 16 bytes give 32 bytes.
		byte[] encrypted = cipher.doFinal(content.getBytes(CODE_FORMAT));

		return new String(parseByte2HexStr(encrypted));
	}

	/**
	 * 加密
	 * 
	 * @param content
	 *            加密字符串
	 * @return 密文
	 */
	public static String encrypt(String content) {
		String encryStr = null;
		try {
			encryStr = encrypt(DEFAULT, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryStr;
	}

	/**
	 * 替换url中的设备信息占位符
	 * 
	 * @param map
	 * @param url
	 * @return
	 */
	public static String replaceNetUrl(Map<String, String> map, String url) {
		try {
			String mac = map.get(INFO_MAC);
			String imei = map.get(INFO_IMEI);
			String andid = map.get(INFO_ANDROID_ID);
			String gid = map.get(INFO_GOOGLE_ADID);
			// If any of the four values is missing from the map, replace throws on the null, the
			// catch swallows it, and the URL comes back with only the earlier placeholders filled.
			url = url.replace(KEY_WORD_MAC, mac);
			url = url.replace(KEY_WORD_IMEI, imei);
			url = url.replace(KEY_WORD_ANDID, andid);
			url = url.replace(KEY_WORD_ADVID, gid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 加密并替换url中的占位符
	 * 
	 * @param url
	 * @param sub
	 * @param subId
	 * @return
	 */
	public static String encryptUrl(String url,String sub,String subId) {
		String subEnStr = encrypt(sub);
		String subIdEnStr = encrypt(subId);
		// A null from a failed encryption skips that placeholder and leaves it in the URL; the hex
		// output holds only 0-9 and A-F, so it carries no characters replaceAll would treat as
		// special.
		if (!TextUtils.isEmpty(subEnStr)) {
			url = url.replaceAll(SecurityUtil.KEY_WORD_SUB, encrypt(sub));
		}
		if (!TextUtils.isEmpty(subIdEnStr)) {
			url = url.replaceAll(SecurityUtil.KEY_WORD_PLACEID, encrypt(subId));
		}
		return  url;
	}

	/**
	 * 解密
	 * 
	 * @param decryptKey
	 *            秘钥
	 * @param content
	 *            解密字符串
	 * @return 明文
	 * @throws Exception
	 */
	public static String decrypt(String decryptKey, String content) throws Exception {
		byte[] encrypted1 = parseHexStr2Byte(content);
		IvParameterSpec ivParameterSpec = new IvParameterSpec(KEY_VI);
		SecretKeySpec skeySpec = new SecretKeySpec(decryptKey.getBytes(), KEY_AES);
		Cipher cipher = Cipher.getInstance(KEY_CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
		byte[] original = cipher.doFinal(encrypted1);
		String originalString = new String(original, CODE_FORMAT);
		return originalString;
	}

	/**
	 * 解密
	 * 
	 * @param content
	 *            解密字符串
	 * @return 明文
	 */
	public static String decrypt(String content) {
		String deryStr = null;
		try {
			deryStr = decrypt(DEFAULT, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deryStr;
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		// Empty input gives null and an odd-length string drops its last character. Example:
		// "0AFF" gives high 0, low 10 for byte 10, then high 15, low 15 for 255, stored as byte
		// -1.
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String parseByte2HexStr(byte buf[]) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF keeps negative bytes from sign-extending: byte -1 becomes "ff" and
			// then "FF", and byte 5 becomes "5", padded to "05".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}
}
