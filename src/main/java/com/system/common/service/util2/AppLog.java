package com.system.common.service.util2;

public class AppLog {
	public static Logger logger = new LogcatLogger();
}
