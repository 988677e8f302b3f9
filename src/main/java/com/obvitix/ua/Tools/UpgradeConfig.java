/*
 * Holds the upgrade record for one app: update URLs, version, notification flags, failure counters
 * and the package MD5. Only four fields (notifyId, appName, appVersion, showNotification) have
 * setters. All other fields keep their Java defaults (0, false or null) unless set elsewhere, and
 * the class exposes them only through toString.
 */
package com.obvitix.ua.Tools;

/**
 * 升级应用信息
 */

public class UpgradeConfig {

    /** 应用id */
    private int id;
    /** 应用名称 */
    private String appName;
    /** 应用升级地址1 */
    private String appUpdateUrl1 ;
    /** 应用升级地址2 */
    private String appUpdateUrl2 ;
    /** 应用升级地址3 */
    private String appUpdateUrl3 ;
    /** 全量更新包下载地址 */
    private String allAppDownLoadUrl;

    /** 应用新版本 */
    private int appVersion ;
    /** 是否显示下载通知 */
    private boolean showNotification;
    /** 新版本名称 */
    private String appVersionName ;
    /** 是否需要更新 */
    private boolean needUpdate;
    /** 用户是否拒绝更新 */
    private boolean userRejected;
    /** 下载失败次数 */
    private int failTimes;
    /** 安装失败次数 */
    private int installTimes;
    /** 是否已经通知过该用户关于更新（有更新提示通知）。 */
    private boolean notifiedToUser;
    /** 资源文件的MD5码 */
    private String md5;
    /** diff安装包错误次数 */
    private int errorTimes;
    /** 下载通知栏ID */
    private int notifyId;

    /**
     * Stored only; no getter reads it here, and toString does not print it.
     */
    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(int appVersion){
        this.appVersion = appVersion;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * Prints every field except notifyId, labelled "AppInfo" rather than the class name. Unset
     * string fields appear as 'null' inside the quotes, and the md5 field is shown under the key
     * MD5.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "id=" + id +
                ", appName='" + appName + '\'' +
                ", appUpdateUrl1='" + appUpdateUrl1 + '\'' +
                ", appUpdateUrl2='" + appUpdateUrl2 + '\'' +
                ", appUpdateUrl3='" + appUpdateUrl3 + '\'' +
                ", allAppDownLoadUrl='" + allAppDownLoadUrl + '\'' +
                ", appVersion=" + appVersion +
                ", showNotification=" + showNotification +
                ", appVersionName='" + appVersionName + '\'' +
                ", needUpdate=" + needUpdate +
                ", userRejected=" + userRejected +
                ", failTimes=" + failTimes +
                ", installTimes=" + installTimes +
                ", notifiedToUser=" + notifiedToUser +
                ", MD5='" + md5 + '\'' +
                ", errorTimes=" + errorTimes +
                '}';
    }
}
