/*
 * Plain record of a media file's name, URL, file name, MD5 and local path.
 */
package com.lb.lbpushcommon;

public class MediaFile {
	public String name;
	public String url;
	public String fileName;
	public String md5;
	public String localPath;
}
