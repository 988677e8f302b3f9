/*
 * Holds the SDK version string and a shared, replaceable logger instance.
 */
package com.obvitix.advert.sdk.util;

/**
 * 控制台输出类
 */
public class Console {

	/**
	 * SDK版本号
	 */
	public static final String SDK_VERSION = "1.2-SNAPSHOT";

	public static LogInterface log = new AdvertLog();
	
}
