/*
 * Second part of a push, holding display fields, URLs, priority, package, uri, timestamp and
 * media. Only some fields have getters. Most setters return void, while setMediaInfo and
 * addMediaFile return this for chaining. When present, its MediaInfo takes precedence over the
 * content's in NotificationHandler's video check and points that check at the message/video
 * folder.
 */
package com.lb.lbpushcommon;

import java.util.ArrayList;

public class PushExtra {
	private int pushType;
    private String title = "";
    private String content = "";
    private int notifyId;
    private int buttonFlag = 0;
    private int showMode = 0;
    private String iconUrl;
    private String imageUrl;
    private String linkUrl;
    private int priority;
    private String packageName;
    private String uri;
    private long timestamp;
    private MediaInfo mediaInfo;
	private ArrayList<MediaFile> mediaFiles = null;
	public PushExtra() {
		
	}
	
	public void setPushType(int t) {
		pushType = t;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setContent(String text) {
		this.content = text;
	}
	
	public void setNotifyId(int id) {
		notifyId = id;
	}
	
	public void setButtonFlag(int flag) {
		buttonFlag = flag;
	}
	
	public void setShowMode(int mode) {
		showMode = mode;
	}
	
	public void setIconUrl(String url) {
		this.iconUrl = url;
	}
	
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}
	
	public void setLinkUrl(String url) {
		this.linkUrl = url;
	}
	
	public void setPriority(int val) {
		this.priority = val;
	}
	
	public void setPackageName(String name) {
		this.packageName = name;
	}
	
	public void setTimestamp(long val) {
		this.timestamp = val;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * Returns this so the call can be chained with addMediaFile.
	 */
	public PushExtra setMediaInfo(MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
		return this;
	}
	
	public int getPushType () {
		return pushType;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public ArrayList<MediaFile> getMediaFiles() {
		return mediaFiles;
	}
	
	public String getUri() {
		return uri;
	}
	/**
	 * Creates the list on the first add, so getMediaFiles returns null until a file is added.
	 */
	public PushExtra addMediaFile(MediaFile mediaFile) {
		if (mediaFiles == null) {
			mediaFiles = new ArrayList<MediaFile>();
		}
		
		mediaFiles.add(mediaFile);
		return this;
	}
	
	public MediaInfo getMediaInfo() {
		return this.mediaInfo;
	}
}
