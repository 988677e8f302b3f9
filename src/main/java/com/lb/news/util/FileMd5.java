/*
 * Computes the MD5 of a file's contents as 32 lowercase hex characters and compares it with an
 * expected string. computeFileMd5 streams the file through a digest and hands the bytes to
 * toHexString, and verifyFileMd5 compares the expected string against that result.
 */
package com.lb.news.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMd5 {

    /** 将byte数组转换为16进制字符串 **/  
    static private String toHexString(byte[] bytes) {  
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        int i = 0;  
        char str[] = new char[bytes.length * 2];  
        int k = 0;  
        for (i = 0; i < bytes.length; i++) {  
            byte byte0 = bytes[i];  
            // Each byte yields two digits, first the high nibble through an unsigned shift and
            // mask, then the low nibble. For example, byte -1 (0xFF) gives "ff".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];  
            str[k++] = hexDigits[byte0 & 0xf];  
        }
        return new String(str);  
    }  
  
    /** 
     * 计算出Md5值。 
     */
    static public String computeFileMd5(File file) {
        String md5 = null;  
        FileInputStream in = null;  
        try {  
            in = new FileInputStream(file);  
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];  
            int len;  
            // Chunks of up to 8192 bytes are fed in file order until read returns -1 at end of
            // stream.
            while ((len = in.read(buffer)) > 0) {  
                md5Digest.update(buffer, 0, len);  
            }  
            // Any exception is printed and the method returns null, so a missing file yields null.
            md5 = toHexString(md5Digest.digest());  
  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            // 关闭输入流  
            if (in != null) {  
                try {  
                    in.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return md5;  
    }  
  
    /** 
     * 验证文件的Md5。 
     */
    static public boolean verifyFileMd5(File file, String md5) {  
        if (TextUtils.isEmpty(md5)) {  
            throw new RuntimeException("md5 cannot be empty");
        }  
        // The comparison is case-sensitive against the lowercase hex, and a null computed value
        // compares false. A null or empty expected value throws instead.
        return md5.equals(computeFileMd5(file));  
    }  

}
