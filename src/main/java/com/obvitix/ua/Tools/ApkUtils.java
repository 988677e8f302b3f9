package com.obvitix.ua.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import io.sigpipe.jbsdiff.Patch;

/**
 * APK helpers of the upgrade SDK: installed packages, MD5 checks, installs and bsdiff patches.
 */
public class ApkUtils {
    private static final String SDK_VERSION = "1.0";

    public static String getSdkVersion(Context context) {
        return SDK_VERSION;
    }

    public static PackageInfo getInstalledPackage(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed APK of the package, or null when it is not installed. */
    public static String getSourceApkPath(Context context, String pkgName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the file's MD5, in hex, is the given one (case ignored). */
    public static boolean checkMd5(String path, String md5) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            Log.e("ApkUtils", "checkMd5 " + e);
            return false;
        }
    }

    /**
     * A silent install asks the package manager directly, which only a system app may do; when it
     * can't, or the install is not silent, the system installer is opened on the file.
     */
    public static void installApk(Context context, String path, boolean silent) {
        if (silent) {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
                if (process.waitFor() == 0) {
                    return;
                }
            } catch (Exception e) {
                Log.w("ApkUtils", "silent install failed: " + e);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Builds the new APK from the old one and a bsdiff patch; 0 when done, -1 on failure. */
    public static int applyPatch(String oldApk, String newApk, String patch) {
        try (OutputStream out = new FileOutputStream(newApk)) {
            Patch.patch(Files.readAllBytes(new File(oldApk).toPath()), Files.readAllBytes(new File(patch).toPath()), out);
            return 0;
        } catch (Exception e) {
            Log.e("ApkUtils", "applyPatch " + e);
            return -1;
        }
    }
}
