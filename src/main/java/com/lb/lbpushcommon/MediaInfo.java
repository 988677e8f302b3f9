package com.lb.lbpushcommon;

import java.util.ArrayList;

public class MediaInfo {
	public String url;
	public String md5;
	public String fileName;
	public String thumbnail;
	public ArrayList<Attachment> attachments = null;
	public String localPath;
}
