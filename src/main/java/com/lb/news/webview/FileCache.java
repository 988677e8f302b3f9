/*
 * Maps URLs to file paths inside one directory and writes downloaded content there, creating the
 * directory on construction. saveStream drains the input into memory and hands it to saveBytes,
 * which writes only when no file exists yet for that URL; exists2 checks the same resolved path.
 */
package com.lb.news.webview;

import android.util.Log;

import com.lb.news.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileCache {

    private final String dir;

    public FileCache(String dir) {
        this.dir = dir;
        FileUtils.ensureDir(this.dir);
    }

    public String resolvePath(String url) {
        return StorageUtils.buildCacheFileName(url, dir);
    }

    public String getDir() {
        return dir;
    }

    public boolean exists2(String url) {
        String fileName = resolvePath(url);
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * A read failure makes readBytes return null, which saveBytes treats as not saved.
     */
    public boolean saveStream(String url, InputStream input) {

        byte[] bytes = FileUtils.readBytes(input);

        return saveBytes(url, bytes);

    }

    public boolean saveBytes(String url, byte[] bytes){
        boolean success = false;
        // Null or empty content writes nothing and returns false.
        if (bytes != null && bytes.length > 0) {
            // an already existing file counts as saved
            success = true;

            String fileName = resolvePath(url);
            File file = new File(fileName);

            // An existing file is left untouched, even if its contents differ from the new bytes.
            if (!file.exists()) {
                FileUtils.createFile(file);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    fos.write(bytes);
                } catch (Exception e) {
                    // The partial file is removed so exists2 does not report it as cached.
                    file.delete();
                    e.printStackTrace();
                    Log.e("存储出错", e.getMessage());
                    success = false;
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return  success;
    }

}
