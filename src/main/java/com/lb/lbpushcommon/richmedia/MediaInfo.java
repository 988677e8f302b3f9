/*
 * Holds everything one rich-media push needs at play time. That covers the template folder and its
 * index.html, the css and js paths that passed the existence checks, image entries, and the video
 * and audio options that RichMediaUtils.buildPlayScript reads when it builds the play script.
 */
package com.lb.lbpushcommon.richmedia;

import java.util.ArrayList;

/**
 * 播放富媒体时的主要参数类。
 */

public class MediaInfo {
    /**
     * message id.
     */
    public long messageId;

    /**
     * 在index。html中使用的css样式文件路径列表。
     */
    public ArrayList<String> cssFiles;

    /**
     * 在index。html中使用的js样式文件路径列表。
     */
    public ArrayList<String> jsFiles;

    /**
     * 在index。html中使用的图片列表。
     */
    public ArrayList<ImageEntry> images;

    /**
     * 在index。html中使用的其他扩展操作。
     */
    public ArrayList<Object> extras;

    /**
     * index。html中使用的占位符。
     */
    public ArrayList<Object> placeholders;

    /**
     * 在index。html中使用的基础资源路径。
     */
    public String webViewBaseUrl;

    /**
     * index。html中模板的路径。
     */
    public String templateDir;

    /**
     * index。html的路径。
     */
    public String htmlFile;

    /**
     * 推送消息视频播放的参数。
     */
    public VideoInfo videoInfo;

    /**
     * 声音播放选项。
     */
    public PlayFlags audioInfo;

    /**
     * 是否喂在本地查找多媒体。
     */
    public boolean isLocal;


    /**
     * Lists start empty and strings start as "", so callers can append and concatenate without
     * null checks. videoInfo and audioInfo stay null until assigned, and buildPlayScript treats
     * null as "do not mute".
     */
    public MediaInfo() {
        messageId = 0;
        cssFiles = new ArrayList<>();
        jsFiles = new ArrayList<>();
        images = new ArrayList<>();
        extras = new ArrayList<>();
        placeholders = new ArrayList<>();
        webViewBaseUrl = "";
        templateDir = "";
        htmlFile = "";
        videoInfo = null;
        audioInfo = null;
        isLocal = false;
    }

}
