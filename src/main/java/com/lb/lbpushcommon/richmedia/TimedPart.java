/*
 * Mutable record of one timed item (timestamp, label, url and description), used for video
 * attachments and for image entries.
 */
package com.lb.lbpushcommon.richmedia;

/**
 * 指定时长参数类。
 */

public class TimedPart {

    /**
     * 时长。
     */
    public long timestamp;

    /**
     * 标签。
     */
    public String label;

    /**
     * 链接地址。
     */
    public String url;

    /**
     * 描述。
     */
    public String description;

    public TimedPart() {
        timestamp = 0;
        label = "";
        url = "";
        description = "";
    }
}
