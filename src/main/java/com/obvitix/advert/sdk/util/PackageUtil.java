/*
 * Tells whether a package is installed by asking the package manager for its info.
 */
package com.obvitix.advert.sdk.util;

import android.content.Context;
import android.text.TextUtils;

public class PackageUtil {
	/**
	 * 检查应用是否存在
	 * 
	 * @param context
	 * @param packageName
	 * @return 存在返回true，不存在返回false
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;

		boolean result = false;
		try {
			// getPackageInfo throws NameNotFoundException for an uninstalled package, which the
			// catch turns into false.
			result = context.getPackageManager().getPackageInfo(packageName,
					0) != null;
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
}
