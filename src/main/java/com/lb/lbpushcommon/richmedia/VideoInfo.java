package com.lb.lbpushcommon.richmedia;

import java.util.ArrayList;

/**
 * 视频参数类: the video a rich-media push plays, its poster and the timed parts (clicks and links
 * at given seconds) of the page.
 */
public class VideoInfo {

    public boolean muted;

    /**
     * 视频文件路径。
     */
    public String videoPath = "";

    /**
     * 海报图片路径。
     */
    public String posterPath = "";

    public String width = "";

    public String height = "";

    /**
     * 按时间排序的点击参数。
     */
    public ArrayList<TimedPart> timedParts = new ArrayList<>();

    /**
     * 已下载视频的本地路径。
     */
    public String path = "";
}
