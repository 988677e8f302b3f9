/*
 * Removes stale files from a directory, reads a whole file as UTF-8 text, and checks whether a
 * JSON string parses into an AdViewDataEntry whose first data entry exists. readFile holds a
 * class-wide lock, so concurrent calls to it run one at a time. Errors are logged and turned into
 * null or false results instead of exceptions.
 */
package com.system.common.service.util2;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.system.common.service.entry.AdViewDataEntry;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class FileUtils {

    /**
     * Deletes the files directly inside the directory whose last
     * modification is older than the given age.
     *
     * @param target directory to clean up
     * @param maxAge maximum age of a file in milliseconds
     */
    public static void deleteOldFiles(File target, long maxAge) {
        // Non-directories, and folders whose listing fails and gives null, are left alone;
        // subfolders are skipped, not entered.
        if (target.isDirectory()) {
            File[] directoryContents = target.listFiles();
            if (directoryContents != null) {
                for (File directoryContent : directoryContents) {
                    if (directoryContent.isFile()) {
                        long createTime = directoryContent.lastModified();
                        // Age is measured from last modification: a maxAge of 86400000 removes
                        // files untouched for more than a day. Whether a delete worked is only
                        // logged.
                        if ((System.currentTimeMillis() - createTime) > maxAge) {
                            AppLog.logger.error("delete", "delete:" + directoryContent.delete());
                        }
                    }
                }
            }
        }
    }

    /**
     * Serialises readFile calls only; code that writes the same files is not held back by it.
     */
    private static final Object lock = new Object();

    /**
     * 读取文件
     *
     * @param filePath
     * @return
     */
    public static String readFile(String filePath) {
        synchronized (lock) {
            File sd = new File(filePath);
            // A missing file gives null, the same as a failed read, so callers can't tell the two
            // apart.
            if (sd.exists()) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                BufferedInputStream bufferedInputStream = null;
                String json = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
                    // Copies in 1024-byte chunks until read returns -1, then decodes all bytes at
                    // once, so a multi-byte UTF-8 character split across two chunks still decodes
                    // correctly.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = bufferedInputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    json = outputStream.toString("UTF-8");
                } catch (Exception e) {
                    Log.e("config", e.getMessage());
                } finally {
                    if (bufferedInputStream != null) {
                        try {
                            bufferedInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e("config", e.getMessage());
                    }
                }
                // Still null if the read failed partway, since json is set only after the whole
                // copy succeeds.
                return json;
            }
        }
        return null;
    }

    public static boolean isValidEntry(String jsonString) {

        final Type dataEntry = new TypeToken<AdViewDataEntry>() {
        }.getType();
        AdViewDataEntry adViewDataEntry;

		try {
			// Malformed JSON throws inside fromJson and is treated as invalid.
			adViewDataEntry = new Gson().fromJson(jsonString, dataEntry);
		} catch (Exception e) {
			e.printStackTrace();
			adViewDataEntry = null;
		}

        if (adViewDataEntry == null) {
            return false;
        } else {
            List<AdViewDataEntry.DataEntry> dataEntryList = adViewDataEntry.getLocalDataEntryList();

            // Valid means parsed, with a non-empty list whose first element is non-null; later
            // elements are not checked.
            if (dataEntryList == null || dataEntryList.size() == 0) {
                return false;
            } else {
                return dataEntryList.get(0) != null;
            }
        }
    }

}
