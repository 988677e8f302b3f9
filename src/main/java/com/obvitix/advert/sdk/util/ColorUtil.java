package com.obvitix.advert.sdk.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色转换
 */
public class ColorUtil {

	/**
	 * "#RRGGBB" or "#AARRGGBB" to a colour; an empty or malformed value gives the fallback.
	 */
	public static int HextoColor(String hex, String fallbackHex) {
		if (!TextUtils.isEmpty(hex)) {
			try {
				return Color.parseColor(hex);
			} catch (IllegalArgumentException e) {
				Console.log.e("ColorUtil", "bad colour " + hex);
			}
		}
		return Color.parseColor(fallbackHex);
	}
}
