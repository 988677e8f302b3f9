package com.lb.lbpushcommon.richmedia;

/**
 * 图片参数类: one image of a rich-media push and the click it carries.
 */
public class ImageEntry {

    public String url;

    public TimedPart timedPart;
}
