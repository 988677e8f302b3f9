/*
 * Mutable description of a notification's visible content: title and description, sound and
 * vibrate flags, media type, button type, layout style and attached media. Setters return this so
 * calls can be chained. The media file list starts null and is created by the first addMediaFile,
 * so getMediaFiles returns null until then; NotificationHandler reads only its first entry.
 */
package com.lb.lbpushcommon;

import java.util.ArrayList;

public class PushContent {
	private String title = "";
	private String description = "";
	/**
	 * NotificationHandler treats only the value 1 as on, for this flag and for vibrateFlag.
	 */
	private int soundFlag = 0;
	private int vibrateFlag = 0;
	/**
	 * Read by NotificationHandler as 1 ordinary, 2 with button, 3 picture, 4 video; other values
	 * are used as bit flags.
	 */
	private int mediaType = 0;
	private String url;
	private String imagePath;
	/**
	 * Values 1 to 4 select a button label; any other value gives no button.
	 */
	private int buttonType;
	private String fileName;
	private String mimeType;
	private String category;
	private long timeStamp;
	private int duration;
	private int sortOrder = 0;
	private ArrayList<MediaFile> mediaFiles = null;
	private MediaInfo mediaInfo;
	/**
	 * 1 picks the system big-picture style; any other value, including the default 0, picks the
	 * custom expanded layout.
	 */
	private int layoutStyle;
	
	public PushContent() {
		
	}
	
	public PushContent setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public PushContent setDescription(String text) {
		this.description = text;
		return this;
	}
	
	public PushContent setSoundFlag(int flag) {
		this.soundFlag = flag;
		return this;
	}
	
	public PushContent setVibrateFlag(int flag) {
		this.vibrateFlag = flag;
		return this;
	}
	
	public PushContent setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public PushContent setMediaType(int val) {
		this.mediaType = val;
		return this;
	}
	
	public PushContent setImagePath(String path) {
		this.imagePath = path;
		return this;
	}
	
	public PushContent setButtonType(int val) {
		this.buttonType = val;
		return this;
	}
	
	public PushContent setFileName(String name) {
		this.fileName = name;
		return this;
	}
	
	public PushContent setMimeType(String type) {
		this.mimeType = type;
		return this;
	}
	
	public PushContent setCategory(String c) {
		this.category = c;
		return this;
	}
	
	public PushContent setTimeStamp(long ts) {
		this.timeStamp = ts;
		return this;
	}
	
	public PushContent setDuration(int d) {
		this.duration = d;
		return this;
	}
	
	/**
	 * Creates the list on first use, so content with no media keeps a null list rather than an
	 * empty one.
	 */
	public PushContent addMediaFile(MediaFile mediaFile) {
		if (mediaFiles == null) {
			mediaFiles = new ArrayList<MediaFile>();
		}
		
		mediaFiles.add(mediaFile);
		return this;
	}
	
	public PushContent setMediaInfo(MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
		return this;
	}
	public String getTitle() {
		return this.title;
	}
	public String getDescription() {
		return description;
	}
	public int getMediaType() {
		return mediaType;
	}
	public String getUrl() {
		return url;
	}
	public String getImagePath() {
		return imagePath;
	}
	public int getButtonType() {
		return buttonType;
	}
	public int getSoundFlag() {
		return soundFlag;
	}
	public int getVibrateFlag() {
		return vibrateFlag;
	}
	public String getCategory() {
		return category;
	}
	public long getTimeStamp() {
		return timeStamp;
	}
	public int getDuration() {
		return duration;
	}
	public ArrayList<MediaFile> getMediaFiles() {
		return mediaFiles;
	}
	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}
	public PushContent setLayoutStyle(int layoutStyle) {
		this.layoutStyle = layoutStyle;
		return this;
	}
	
	public int getLayoutStyle() {
		return this.layoutStyle;
	}
}
