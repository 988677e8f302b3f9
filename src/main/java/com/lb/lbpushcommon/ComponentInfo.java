/*
 * Holds a from/to time pair as strings, empty by default, and an update time.
 */
package com.lb.lbpushcommon;

public class ComponentInfo {
	public String fromTime = "";
	public String toTime = "";
	public long updateTime = 0;
}
