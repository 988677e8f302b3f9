package com.lb.lbpushcommon.delete;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the push SDK: bundled assets read or copied out, files and folders deleted.
 */
public class AssetCopier {

    /** The asset's text, or "" when it is missing or unreadable. */
    public static String readText(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w("AssetCopier", "readText " + name + ": " + e);
            return "";
        }
    }

    public static boolean copyAsset(AssetManager assets, String name, String destPath) {
        try (InputStream in = assets.open(name); OutputStream out = new FileOutputStream(destPath)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.w("AssetCopier", "copyAsset " + name + ": " + e);
            return false;
        }
    }

    /** Whether the folder still holds anything. */
    public static boolean hasAssets(File dir) {
        String[] names = dir == null ? null : dir.list();
        return names != null && names.length > 0;
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
