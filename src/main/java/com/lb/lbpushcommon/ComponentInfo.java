package com.lb.lbpushcommon;

public class ComponentInfo {
	public String className = "";
	public String packageName = "";
	public long timestamp = 0;
}
