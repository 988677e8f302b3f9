/*
 * Path helpers. One picks the app's external files directory when external storage is emulated,
 * falling back to internal storage. The other turns a URL into a flat file name.
 */
package com.lb.news.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    /**
     * 获取文件的存储路径
     */
    public static String getStorageDirectory(Context context) {
        // 外存为模拟存储时优先使用外部文件目录
        if (Environment.isExternalStorageEmulated()) {
            File storageDirectory = context.getExternalFilesDir(null);
            if (storageDirectory != null) {
                return storageDirectory.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static String buildCacheFileName(String url, String suffix) {
        if (url.indexOf(':')<0) {
            return suffix + url;
        } else {
            url = url.substring(url.indexOf('/', 8)+1).replace('/', '_');
            if (!TextUtils.isEmpty(suffix)) {
                return suffix+url;
            } else {
                return url;
            }
        }
    }
}
