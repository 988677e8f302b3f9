/*
 * Hands out files from the app's private files directory to other processes as read-only
 * descriptors, while query, insert, update and delete do nothing and return null or 0. Because
 * getType reports "image" for every URI, openFile always takes its file branch. It resolves the
 * URI path under the files directory, rejects anything that escapes it, and throws
 * FileNotFoundException when the file is missing.
 */
package com.system.common.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.system.common.service.util2.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AdProvider extends ContentProvider {
    @Override
    public boolean onCreate() {

        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "image";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, String mode) throws FileNotFoundException {
        // The base implementation opens the stream through openFile, so asset requests get the
        // same directory check.
        return super.openAssetFile(uri, mode);

    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        AppLog.logger.debug("provider", "uri:" + uri);
        AppLog.logger.debug("provider", "path:" + uri.getPath());
        if ("image".equals(getType(uri))) {
            Log.d("provider", "openFile");
            File baseDir = getContext().getFilesDir();
            // The encoded path is used, so percent-escapes stay literal in the file name rather
            // than becoming separators or dots.
            File file = new File(baseDir, uri.getEncodedPath());
            if (!isInsideDirectory(baseDir, file)) {
                throw new FileNotFoundException(uri.getPath());
            }
            if (file.exists()) {
                AppLog.logger.debug("provider", "file = exist");
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file,
                        ParcelFileDescriptor.MODE_READ_ONLY);
                return pfd;
            } else {
                AppLog.logger.debug("provider", "file != exist");
            }
        }
        throw new FileNotFoundException(uri.getPath());
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, so a URI path of /../databases/x
     * lands outside the base and returns false. The appended separator keeps a sibling such as
     * files2 from matching files, and it also rejects the base directory itself. An IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
