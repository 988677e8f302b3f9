/*
 * Reads a whole file into a UTF-8 string. It returns null when the file does not exist or when
 * reading or decoding fails.
 */
package com.lb.news.config;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigFileReader {
    private static final Object lock = new Object();
    public static String readFileToString(String filePath) {
        // The static lock makes all reads across threads run one at a time.
        synchronized (lock) {
            String content = null;
            if (new File(filePath).exists()) {
                ByteArrayOutputStream kArrayOutputStream = new ByteArrayOutputStream();
                InputStream kInputStream = null;
        
                try {
                    kInputStream = new BufferedInputStream(new FileInputStream(filePath));
                    byte[] kBuffer = new byte[1024];
                    int n = 0;
                    // Copies in 1024-byte chunks until read returns -1, which marks end of stream.
                    while (-1 != (n = kInputStream.read(kBuffer))) {
                        kArrayOutputStream.write(kBuffer, 0, n);
                    }
                    // Decoding happens only after every byte is collected, so a multi-byte UTF-8
                    // character split across two chunks still decodes correctly.
                    content = kArrayOutputStream.toString("UTF-8");
                } catch (Exception e) {
                    // On failure content stays null, so callers see the same result as for a
                    // missing file.
                    Log.e("config", e.getMessage());
                } finally {
                    if (kInputStream != null) {
                        try {
                            kInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Closing a ByteArrayOutputStream has no effect, so this only satisfies
                        // the IOException signature.
                        kArrayOutputStream.close();
                    } catch (IOException e) {
                        Log.e("config", e.getMessage());
                    }
                }
            }
            return content;
         }
       }
}
