/*
 * Runnable that deletes one file, then deletes its parent directory when AssetCopier.hasAssets
 * returns false for that directory. Errors are only logged, and the callback then receives the
 * original path.
 */
package com.lb.lbpushcommon.delete;

import android.util.Log;

import java.io.File;

public class DeleteFileTask implements Runnable {
    private String path;
    private DeleteCallback callback;

    public DeleteFileTask(String path, DeleteCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File file = new File(path);
            AssetCopier.deleteFile(file);
            File parentFile = file.getParentFile();
            if (!AssetCopier.hasAssets(parentFile)) {
                AssetCopier.deleteFile(parentFile);
            }
            Log.d("DeleteFileThread", "file=" + file.toString());
        } catch (Exception e) {
            Log.e("DeleteFileThread", "e =" + e.toString());
        }
       // This runs after the try/catch, so it is reached even when the delete threw. A queue
       // driven by this callback keeps advancing past failures.
       if (callback != null) {
            callback.onFileDeleted(path);
        }
    }
}
