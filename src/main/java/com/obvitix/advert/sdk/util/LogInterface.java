/*
 * The two log calls, debug and error, each taking a tag and a message.
 */
package com.obvitix.advert.sdk.util;

/**
 * 日志输出接口
 */
public interface LogInterface {

	void d(String tag, String msg);

	void e(String tag, String msg);
}
