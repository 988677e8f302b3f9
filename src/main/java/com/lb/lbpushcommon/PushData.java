/*
 * Parsed push message as NotificationHandler consumes it: identifiers, type, expiry, flag, tag,
 * receive time, target package, the PushContent and PushExtra parts, display text and the
 * template's JS and CSS file names. Setters are plain assignments with no checks. Text fields
 * start as empty strings, while content, extra and the file lists start null.
 */
package com.lb.lbpushcommon;

import java.util.ArrayList;

public class PushData {
	/**
	 * Feeds the notification id 0x40000000 | pushId and the media directory paths, so pushes
	 * sharing an id share both.
	 */
	private long pushId;
	private long msgId;
	private int pushType = 0;
	private long expireTime;
	private int flag = 0;
	/**
	 * An empty tag selects the shared template check; otherwise a name derived from it picks the
	 * template folder. It defaults to empty, not null.
	 */
	private String tag = "";
	private long receiveTime = 0;
	private String appPackage;
	private PushExtra extra;
	private PushContent content;
	/**
	 * Used for media folder names, separately from the content's title.
	 */
	private String title = "";
	private String summary = "";
	private String detail = "";
	private int style = 0;
	private long timeLimit = 0;
	private String extraJson = "";
	private ArrayList<String> jsFiles = null;
	private ArrayList<String> cssFiles = null;
	public PushData() {
		
	}
	
	public void setMsgId(long val) {
		this.msgId = val;
	}
	
	public void setPushId(long val) {
		this.pushId = val;
	}
	
	public void setPushType(int val) {
		this.pushType = val;
	}
	
	public void setExpireTime(long val) {
		this.expireTime = val;
	}
	
	public void setFlag(int val) {
		flag = val;
	}
	
	public long getPushId() {
		return pushId;
	}

	public long getMsgId() {
		return msgId;
	}
	
	public long getExpireTime() {
		return expireTime;
	}
	
	public int getFlag() {
		return flag;
	}

	public int getPushType() {
		return pushType;
	}
	
	public void setAppPackage(String val) {
		this.appPackage = val;
	}
	
	public void setReceiveTime(long val) {
		this.receiveTime = val;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getTag() {
		return tag;
	}
	
	public void setContent(PushContent content) {
		this.content = content;
	}
	
	public void setExtra(PushExtra extra) {
		this.extra = extra;
	}
	
	public void setTitle(String val) {
		this.title = val;
	}
	
	public void setSummary(String val) {
		this.summary = val;
	}
	
	public void setDetail(String val) {
		this.detail = val;
	}
	
	public void setStyle(int val) {
		this.style = val;
	}
	
	public void setTimeLimit(long val) {
		this.timeLimit = val;
	}
	
	/**
	 * Lists are created on the first add. Until then the getters return null, which the template
	 * check treats as nothing to verify.
	 */
	public void addCssFile(String val) {
		if (cssFiles == null) {
			cssFiles = new ArrayList<String>();
		}
		
		cssFiles.add(val);
	}
	
	public void addJsFile(String val) {
		if (jsFiles == null) {
			jsFiles = new ArrayList<String>();
		}
		
		jsFiles.add(val);
	}
	

	public PushExtra getExtra() {
		return this.extra;
	}
	
	public PushContent getContent() {
		return content;
	}
	
	public String getAppPackage() {
		return appPackage;
	}
	
	public long getReceiveTime() {
		return receiveTime;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getStyle() {
		return style;
	}
	
	public long getTimeLimit() {
		return timeLimit;
	}
	
	public void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}
	
	public String getExtraJson() {
		return extraJson;
	}
	
	public ArrayList<String> getJsFiles() {
		return jsFiles;
	}
	
	public ArrayList<String> getCssFiles() {
		return cssFiles;
	}
	
}
