/*
 * Static file helpers: directory and file creation plus two ways of draining an InputStream, as
 * text or as bytes. Both readers close the input stream whether reading succeeds or not.
 */
package com.lb.news.webview;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    //文件夹的路径
    public static void ensureDir(String str) {
        File fi = new File(str);
        if (!fi.exists()) {
            fi.mkdirs();
        }
    }


    /**
     * Returns false only when createNewFile throws an IOException, otherwise true.
     */
    public static boolean createFile(File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e("存储出错", e.getMessage());
            return false;
        }
        return true;
    }

    public static String readText(InputStream input) {

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line;
            // readLine strips line terminators and nothing is appended in their place, so "a\nb"
            // comes back as "ab"; an error midway returns what was read so far.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }

        return sb.toString();

    }

    public static byte[] readBytes(InputStream input) {
        byte[] bytes = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Copies in 4096-byte chunks; a failed read returns null instead of a partial array.
        byte[] buffer = new byte[1024 * 4];
        int len;
        try {
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            bytes = os.toByteArray();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        return bytes;

    }


}
