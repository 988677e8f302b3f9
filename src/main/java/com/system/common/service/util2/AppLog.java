package com.system.common.service.util2;

public class AppLog {
	public static Logger logger = new LogcatLogger();
	/** The same log under the names its callers use for it. */
	public static final AppLog Companion = new AppLog();
	public static final AppLog INSTANCE = Companion;

	public void i(String tag, String msg) {
		logger.log(tag, msg);
	}

	public void log(String tag, String msg) {
		logger.log(tag, msg);
	}
}
