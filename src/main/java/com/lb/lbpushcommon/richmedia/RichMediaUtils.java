/*
 * Static helpers for the rich-media player. They build javascript: URLs that start or pause the
 * first video and audio element of a page, and derive folder paths under the app's external
 * "lbpush" directory. They also extract base names from titles and tags, copy a missing js file
 * out of the assets, open a push's attachment in another app, and queue a push's folder for
 * deletion.
 */
package com.lb.lbpushcommon.richmedia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lb.lbpushcommon.Attachment;
import com.lb.lbpushcommon.PushContent;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushExtra;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.delete.AssetCopier;
import com.lb.lbpushcommon.delete.FileDeleteManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 富媒体播放辅助类。
 */

public class RichMediaUtils {

    /**
     * 构建播放script。在多媒体暂停或恢复时使用。
     *
     * @param info 富媒体对象
     * @return 播放script
     */
    public static String buildPlayScript(MediaInfo info, long videoTime, long audioTime) {
        // Each element block runs only if the page has such an element, and a time of 0 means no
        // seek. For a muted video with videoTime 12 and audioTime 0, the video block is
        // "v.volume=0;v.currentTime=12;v.play();" and the audio block is just "a.play();".
        StringBuilder sb = new StringBuilder();
        sb.append("javascript: var v=document.getElementsByTagName('video')[0]; if(v!= null){");
        if ((info.videoInfo != null) && info.videoInfo.muted) {
            sb.append("v.volume=0;");
        }
        if (videoTime != 0) {
            sb.append("v.currentTime=" + videoTime + ";");
        }
        sb.append("v.play();} " +
                " var a=document.getElementsByTagName('audio')[0];if(a!= null) {");
        // Audio is silenced only when audioInfo exists and is not enabled; a null audioInfo plays
        // at normal volume.
        if ((info.audioInfo != null) && !info.audioInfo.enabled) {
            sb.append("a.volume=0;");
        }

        if (audioTime != 0) {
            sb.append("a.currentTime=" + audioTime + ";");
        }
        sb.append("a.play();}");
        return sb.toString();
    }

    /**
     * 构建停止播放script。
     *
     * @return 停止播放script
     */
    public static String buildStopScript() {
        // Only pause() is sent, with no seek, so a later play script resumes from the same
        // position unless it sets currentTime.
        StringBuilder sb = new StringBuilder(300);

        sb.append("javascript: var v=document.getElementsByTagName('video')[0]; if(v!= null){" +
                " v.pause();}  " +
                " var a=document.getElementsByTagName('audio')[0];if(a!= null) {" +
                " a.pause();}");
        return sb.toString();
    }

    /**
     * 输出调试日志信息。
     *
     * @param tag 日志tag
     * @param msg 日志内容。
     */
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The folder of the pushes' files, where the downloads put them and the pages read them. */
    public static String getPushRoot(Context context) {
        return context.getExternalFilesDir("lbpush").getAbsolutePath();
    }

    public static String getPushFilePath(Context context, String pushId, String message) {
        // 推送消息所在根目录
        String rootPath = context.getExternalFilesDir("lbpush").getAbsolutePath();
        // 文件存储的完整路径
        String filePath = rootPath + File.separator + message;
        return filePath;
    }

    public static String getTemplateDir(Context context, String pushId, String id) {
        // 推送消息所在根目录
        String rootPath = context.getExternalFilesDir("lbpush").getAbsolutePath();
        return rootPath + File.separator + "template";
    }

    /**
     * For example, pushId "42", title "a/intro.mp4" and filepath "video/v.mp4" give
     * root/42/intro/notification/video/v.mp4.
     */
    public static String getNotificationDir(Context context, String pushId, String title, String filepath) {
        // 推送消息所在根目录
        String meidaName = getMediaName(title);
        String rootPath = context.getExternalFilesDir("lbpush").getAbsolutePath();
        // 文件存储的完整路径
        String filePath = rootPath + File.separator + pushId + File.separator + meidaName + "/notification" + File.separator + filepath;
        return filePath;
    }

    public static String getMessageDir(Context context, String pushId, String title) {
        // 推送消息所在根目录
        String meidaName = getMediaName(title);
        String rootPath = context.getExternalFilesDir("lbpush").getAbsolutePath();
        // 消息目录的完整路径
        String filePath = rootPath + File.separator + pushId + File.separator + meidaName + "/message";
        return filePath;
    }

    /**
     * Returns the last path segment without its extension, e.g. "a/intro.mp4" gives "intro" and
     * "a/b" gives "b". A null or empty value, no '/', or a '/' only at index 0 gives "multimedia".
     * A '.' before the last '/' is ignored, so "a.b/c" gives "c".
     */
    public static String getMediaName(String mediaPath) {
        String resPath = "multimedia";
        if (mediaPath != null && mediaPath.length() > 0) {
            int start = mediaPath.lastIndexOf('/');
            if (start > 0) {
                int end = mediaPath.lastIndexOf('.');
                resPath = mediaPath.substring(start + 1, end > start ? end : mediaPath.length());
            }
        }
        return resPath;
    }

    /**
     * Unlike getMediaName, a '/' at index 0 is accepted, e.g. "/tpl.zip" gives "tpl". A value with
     * no '/' returns null.
     */
    public static String extractBaseName(String folder) {


        int index = folder.lastIndexOf('/');
        PushUtils.logDebug("RichMediaUtils", "index=" + index);
        if (index != -1) {
            int end = folder.lastIndexOf('.');
            String name = folder.substring(index + 1, end > index ? end : folder.length());
            return name;
        } else {
            return null;
        }
    }

    /**
     * 确保js文件存在。如果已存在直接使用，否者从asset文件夹拷贝到模板js文件夹中
     *
     * @param assets
     * @param packageName
     * @param fileName
     */
    public static boolean ensureJsFile(AssetManager assets, String packageName, String fileName) {

        // fileName is the full destination path. An existing file returns true without copying;
        // otherwise the parent folder is created if needed and template/js/<last segment> is
        // copied from the assets into it. The result of the copy is returned.
        boolean status = false;
        String filePath = fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            String destDir = file.getParent();

            File destFile = new File(destDir);
            if (destFile.exists() || destFile.mkdirs()) {

                String nativePath = filePath.substring(filePath.lastIndexOf('/') + 1);
                String sourceFile = "template/js/" + nativePath;
                status = AssetCopier.copyAsset(assets, sourceFile, destFile + "/" + nativePath);
            } else {
                Log.e("RichMediaUtils", "checkJsFile mkdir failed dir=" + destFile);
            }
        } else {
            status = true;
        }
        return status;
    }

    /**
     * The media info is chosen as in buildVideoInfo, extra first and then content. Only a
     * resolvable ACTION_VIEW activity is started, and only a successful start reports event "I"
     * and returns true; every other path returns false.
     */
    public static boolean openExternalVideo(String url, PushData pushData, Context context) {

        PushExtra extra = pushData.getExtra();
        PushContent content = pushData.getContent();
        com.lb.lbpushcommon.MediaInfo info = null;
        if (extra != null) {
            info = extra.getMediaInfo();
        }
        if (content != null && info == null) {
            info = content.getMediaInfo();
        }

        if (info == null) {
            return false;
        }

        ArrayList<Attachment> list = info.attachments;

        if (list != null) {
            // A null url falls back to the first attachment's path. An empty list, or an empty or
            // null url, opens nothing.
            if (url == null && !list.isEmpty()) {
                Attachment attachment = list.get(0);
                url = attachment.path;
            }
            if (url != null && url.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        context.startActivity(intent);
                        PushUtils.reportEvent(context, pushData, "I", 0);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        PushUtils.logDebug("RichMediaUtils", "Activity nt found :" + intent);
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }


    public static void deleteMediaDir(@NonNull String packageName, long pushId) {
        FileDeleteManager manageInstance = FileDeleteManager.getInstance();
        // The folder path is built from the fixed prefix
        // "/sdcard/Android/data/<package>/files/lbpush/<pushId>". It is queued, and then
        // deleteNext is asked to process the queue.
        String mediaBasePath = String.format("/sdcard/Android/data/%s/files/lbpush", packageName) + "/" + pushId;
        manageInstance.enqueuePath(mediaBasePath);
        manageInstance.deleteNext();
    }
}
