/*
 * Media description: width and height as strings, MD5, file name, local path, and an attachments
 * list that starts null.
 */
package com.lb.lbpushcommon;

import java.util.ArrayList;

public class MediaInfo {
	public String width;
	public String md5;
	public String fileName;
	public String height;
	public ArrayList<Attachment> attachments = null;
	public String localPath;
}
