package com.lb.news.bean;

/**
 * Change flags for settings. Several can be true in one event.
 */
public class SettingEventEntity {
    /**
     * changeFontSize  是否改变字体大小
     * changeNightMode 是否切换夜间模式
     * changeImageLoad 是否切换无图模式
     * */
    public boolean changeFontSize;
    public boolean changeNightMode;
    public boolean changeImageLoad;
}
