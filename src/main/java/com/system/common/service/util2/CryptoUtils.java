/*
 * Encrypts text with AES into an uppercase hex string and fills device-id placeholders in a
 * template. encryptAes uses the seed's bytes as the key and the fixed iv array, so the same seed
 * and text always give the same output; toHex turns the cipher bytes into text.
 */
package com.system.common.service.util2;

import android.content.Context;

import com.system.common.service.device.AdReporter;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * The same 16-byte initialisation vector is used for every encryptAes call; CBC with AES needs
	 * exactly 16 bytes.
	 */
	private static final byte[] iv = { 0x01, 0x02, 0x03, 0x04, 0x05,
		0x06, 0x07, 0x08, 
		0x01, 0x02, 0x03, 0x04, 0x05,
		0x06, 0x07, 0x08 };
	
	public static String encryptAes(String seed, String cleartext)
			throws Exception {
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		// The seed's bytes are the raw key without hashing, so they must be 16, 24 or 32 long or
		// init throws.
		SecretKeySpec key = new SecretKeySpec(seed.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
		byte[] result = cipher.doFinal(cleartext.getBytes("UTF-8"));
		// Output is two characters per cipher byte: 16 bytes of cleartext pad to 32 cipher bytes,
		// giving 64 hex characters.
		return new String(toHex(result));
	}

	/**
	 * 
	 * @param context
	 * @param data
	 * @return data with the {mac}, {imei}, {andid} and {gid} placeholders replaced by the device ids
	 */
	public static String fillDeviceIds(Context context, String data) {
		try {
			Map<String, String> map = AdReporter.getInstance(context).getDeviceIds();
			String mac = map.get("mac");
			String imei = map.get("imei");
			String andid = map.get("andid");
			String gid = map.get("gid");
			
			// replace throws NullPointerException when an id is missing from the map; the catch
			// then returns data with only the earlier placeholders filled.
			data = data.replace("{mac}", mac);
			data = data.replace("{imei}", imei);
			data = data.replace("{andid}", andid);
			data = data.replace("{gid}", gid);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}
	public static String toHex(byte[] data) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"; a
			// one-digit result like "a" gets a leading zero so each byte takes two characters.
			String st = Integer.toHexString(data[i] & 0xFF);
			if (st.length() == 1)
				st = "0" + st;
			out.append(st.toUpperCase());
		}
		return out.toString();
	}
}
