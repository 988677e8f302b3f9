/*
 * Downloads the files that a push message needs and reports the outcome through a
 * DownloadCallback. run first handles the case of an empty tag with media type 4, where it makes
 * sure a preset push.js exists under the push root. It then fetches the template named by the tag
 * URL and then the media named by the title URL, and each step runs only if the step before it
 * succeeded. Both fetches go through downloadFile, which resumes a partial .tmp file, renames it
 * into place and extracts .zip archives after checking that every entry stays inside the target
 * directory. The callback gets error code 0 on success and 1 otherwise.
 */
package com.lb.lbpushcommon.a;

import android.content.Context;
import android.util.Log;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.delete.AssetCopier;
import com.lb.lbpushcommon.richmedia.RichMediaUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class DownloadThread implements Runnable {
    private Context context;
    private PushData pushInfo;
    private DownloadCallback listener;
    private String packageName;
    /**
     * Byte length of an existing .tmp file, used as the start of an HTTP range request; it is
     * reset to 0 when no temp file exists.
     */
    long resumeOffset = 0;
    ArrayList<Object> queue = new ArrayList<>();

    public DownloadThread(Context context, PushData data, String packageName, DownloadCallback listener) {
        super();
        this.context = context;
        this.pushInfo = data;
        this.listener = listener;
        this.packageName = packageName;
    }

    // 下载文件
    private boolean downloadFile(String strUrl, String strPath, String strName) {
        // Returns true only when the file ends up at strPath/strName plus the URL's extension and,
        // for a .zip, also extracts; a null argument or a caught I/O failure yields false.
        boolean bRet = false;
        URL url1 = null;
        String subFix = null;
        String strFile = null;
        BufferedInputStream in = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bout = null;

        if (null == strUrl || null == strPath || null == strName) {
            return bRet;
        }
        try {

            url1 = new URL(strUrl);

            subFix = strUrl.substring(strUrl.lastIndexOf('.'));
            strFile = strName + subFix;
            PushUtils.logDebug("DownloadThread", "filename =" + strFile + ",subFix=" + subFix + ",pushid=" + pushInfo.getPushId());
            PushUtils.logDebug("DownloadThread", "strPath =" + strPath);
            // 构造存储路径
            File path = new File(strPath);
            if (!path.exists()) {
                PushUtils.logDebug("DownloadThread", "mkdirs =" + path.toString());
                boolean brt = path.mkdirs();
                if (!brt) {
                    Log.w("DownloadThread", "mkdir failed dir=" + path.toString());
                    return bRet;
                }
            }
            // 判断文件是否存在
            File target = new File(strPath + File.separator + strFile);
            // Rejects a name that resolves outside strPath after canonicalisation, such as a
            // strName containing ../ segments.
            if (!isInside(path, target)) {
                Log.w("DownloadThread", "file name outside dir strFile=" + strFile);
                return bRet;
            }
            // A final file under its own name means an earlier run finished, so no network request
            // is made; a zip is still extracted again.
            if (target.exists()) {
                Log.i("DownloadThread", "file has downloaded success strFile=" + strPath + File.separator + strFile);
                if (subFix.equalsIgnoreCase(".zip")) {
                    bRet = unzip(strPath + File.separator + strFile, strPath, "");
                } else {
                    // any other file is ready as it is
                    bRet = true;
                }
                return bRet;
            }

            // tmp文件路径
            File tempFile = new File(strPath + File.separator + strFile + ".tmp");
            File tempFileParent = tempFile.getParentFile();
            if (!tempFileParent.exists()) {
                boolean brt = tempFileParent.mkdirs();
                if (!brt) {
                    return bRet;
                }
            }

            // A .tmp file left by an interrupted run sets the resume offset to its length, so 4096
            // bytes gives a RANGE header of bytes=4096-.
            if (tempFile.exists() == false) {
                resumeOffset = 0;
            } else {
                resumeOffset = tempFile.length();
            }
            Log.i("DownloadThread", "url=" + url1);

            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (resumeOffset > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + resumeOffset + "-");
            }
            Log.i("DownloadThread", "threadid=" + android.os.Process.myTid() + "pid=" + android.os.Process.myPid());
            connection.connect();
            in = new BufferedInputStream(connection.getInputStream(), 2 * 1024);

            // Appends only when a range was requested and the server answered 206 Partial Content;
            // any other response rewrites the temp file from its start, because the body then
            // holds the whole file.
            fos = new FileOutputStream(tempFile, resumeOffset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

            int iReadLen = 0;
            bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];

            // Each chunk of up to 1024 bytes is staged in bout, written to the file and then
            // cleared, so bout holds at most one chunk at a time.
            while ((iReadLen = in.read(buf)) != -1) {
                bout.write(buf, 0, iReadLen);
                bout.writeTo(fos);
                bout.reset();
            }

            fos.flush();
            Log.d("DownloadThread", "subFix=" + subFix);
            // The .tmp suffix is dropped only after the whole body has been read, so a file under
            // the final name marks a complete download for the existence check above.
            if (tempFile.renameTo(new File(strPath + File.separator + strFile))) {
                if (subFix.equalsIgnoreCase(".zip")) {
                    bRet = unzip(strPath + File.separator + strFile, strPath, "");
                } else {
                    // any other file is ready as it is
                    bRet = true;
                }
            } else {
                Log.w("DownloadThread", "rename failed tmpFile =" + tempFile.toString());
            }

        } catch (MalformedURLException e) {
            Log.e("DownloadThread", "e1=" + e.toString());
        } catch (FileNotFoundException e) {
            Log.e("DownloadThread", "e2=" + e.toString());
        } catch (SocketTimeoutException e) {
            Log.e("DownloadThread", "e3=" + e.toString());
        } catch (IOException e) {
            Log.e("DownloadThread", "e4=" + e.toString());
        }

        finally {
            try {
                if (bout != null) {
                    bout.close();
                }
                if (null != in) {
                    in.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e("DownloadThread", "IOException ioe=" + e.toString());
            }
        }

        return bRet;
    }

    // 下载模板文件
    private boolean downloadTemplate() {
        // The template URL comes from the push tag; a null or empty tag means there is no
        // template, and that counts as success.
        boolean bdownload = false;
        String strName = null;
        String strPath = null;
        String strTempFullName = null;
        String strTempUrl = pushInfo.getTag();
        PushUtils.logDebug("DownloadThread", "strTempUrl=" + strTempUrl);
        if (null != strTempUrl && strTempUrl.length() > 0) {
            strName = RichMediaUtils.extractBaseName(strTempUrl);
            int index = strTempUrl.lastIndexOf('/');
            // A null base name leaves bdownload false, which fails the whole push.
            if (strName != null) {
                // The full name keeps its extension, for example tpl.zip, and selects the template
                // directory; downloadFile saves the file there under the base name.
                strTempFullName = strTempUrl.substring(index + 1);
                strPath = RichMediaUtils.getTemplateDir(context, strTempFullName, packageName);
                bdownload = downloadFile(strTempUrl, strPath, strName);

                PushUtils.logDebug("DownloadThread", "strName=" + strName + ",strTempFullName=" + strTempFullName //
                        + ",strPath=" + strPath + ",bdownload=" + bdownload);
            }
            PushUtils.logDebug("DownloadThread", "index=" + index);
        } else {
            bdownload = true;
        }
        return bdownload;
    }

    // 下载多媒体文件
    private boolean downloadMedia() {
        boolean bdownload = false;
        String strName = null;
        String strPath = null;
        int index;
        String strMediaFullName = null;
        // The media URL comes from the push title; a null or empty title means there is no media,
        // and that counts as success.
        String strMediaUrl = pushInfo.getTitle();
        PushUtils.logDebug("DownloadThread", "strMediaUrl=" + strMediaUrl);
        if (null == strMediaUrl || strMediaUrl.length() <= 0) {
            bdownload = true;
            return bdownload;
        } else {
            index = strMediaUrl.lastIndexOf('/');
            PushUtils.logDebug("DownloadThread", "index=" + index);
            if (index != -1 && strMediaUrl.lastIndexOf('.') > index) {

                strMediaFullName = strMediaUrl.substring(index + 1);
                strName = strMediaUrl.substring(index + 1, strMediaUrl.lastIndexOf('.'));

                // Media goes to a path built from the package name and the push id.
                strPath = RichMediaUtils.getPushFilePath(context, packageName, Long.toString(pushInfo.getPushId()));
                bdownload = downloadFile(strMediaUrl, strPath, strName);
                // After a zip has been extracted, the archive itself is deleted so that only the
                // extracted files remain.
                if (bdownload && strMediaFullName.substring(strMediaFullName.lastIndexOf('.')).equalsIgnoreCase(".zip")) {
                    String strFile = strPath + File.separator + strMediaFullName;
                    File f = new File(strFile);
                    AssetCopier.deleteFile(f);
                }
                PushUtils.logDebug("DownloadThread", "strName=" + strName + ",strMediaFullName=" + strMediaFullName //
                        + ",strPath=" + strPath + ",bdownload=" + bdownload);
            }
        }
        return bdownload;
    }

    @Override
    public void run() {
        boolean bdownloadSuccess = true;
        // no template url and type 4: use the preset default push js
        if ((pushInfo.getTag().length() == 0) && (pushInfo.getContent().getMediaType() == 4)) {
            // ensureJsFile is given the app's assets, the package name and template/js/push.js
            // under the push root; a false result skips both downloads.
            bdownloadSuccess = RichMediaUtils
                    .ensureJsFile(
                            context.getAssets(),
                            packageName,
                            RichMediaUtils.getPushRoot(context) + "/template"
                                    + "/js/push.js");
            RichMediaUtils.logDebug("DownloadThread", "PRESET_DEFAULT_PUSH_JS bdownloadSuccess=" + bdownloadSuccess);
        }
        // The template must succeed before the media is fetched, so a failed template leaves the
        // media unfetched.
        if (true == bdownloadSuccess) {
            bdownloadSuccess = downloadTemplate();
        }

        if (true == bdownloadSuccess) {
            bdownloadSuccess = downloadMedia();
        }

        // Without a listener the result is dropped; error code 0 means every step succeeded and 1
        // means a step failed.
        if (listener != null) {
            if (bdownloadSuccess) {
                listener.onDownloadComplete(packageName, pushInfo.getPushId(), pushInfo, 0);
            } else {
                listener.onDownloadComplete(packageName, pushInfo.getPushId(), pushInfo, 1);
            }
        }

    }

    /* 解压缩文件 返回是否解压成功 true:成功 false:解压失败 */
    private boolean unzip(String zipPath, String dstPath, String password) {
        // Returns true only after extraction; the archive is deleted when it is not a valid zip or
        // when any entry would land outside dstPath, so a later call downloads it again.
        boolean bRet = false;

        File zpf = new File(zipPath);
        try {
            ZipFile zipFile = new ZipFile(zpf);
            if (!zipFile.isValidZipFile()) {
                AssetCopier.deleteFile(new File(zipPath));
                Log.w("DownloadThread", "invalid zip file delete it download next time");
            } else if (!entriesStayInside(zpf, new File(dstPath))) {
                AssetCopier.deleteFile(new File(zipPath));
                Log.w("DownloadThread", "zip entry outside dir delete it");
            } else {
                // The password is applied only to encrypted archives; the calls in this class pass
                // an empty string.
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password.toCharArray());
                }
                // 解压至缺省路径
                zipFile.extractAll(dstPath);
                bRet = true;
            }
        } catch (ZipException e) {
            Log.e("DownloadThread", "e=" + e.toString());
        }

        PushUtils.logDebug("DownloadThread", "bRet=" + bRet);
        return bRet;

    }

    private static boolean isInside(File dir, File f) throws IOException {
        // Compares canonical paths, so ../ segments and symbolic links are resolved before the
        // check.
        String base = dir.getCanonicalPath();
        String p = f.getCanonicalPath();
        // The trailing separator on the prefix stops sibling names from matching: /data/ab is not
        // inside /data/a because it does not start with /data/a/.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return p.equals(base) || p.startsWith(prefix);
    }

    /**
     * Scans the archive with the JDK zip reader and returns false at the first entry that would
     * resolve outside dir, such as ../x.js, or when the archive cannot be read.
     */
    private static boolean entriesStayInside(File zip, File dir) {
        java.util.zip.ZipFile zf = null;
        try {
            zf = new java.util.zip.ZipFile(zip);
            Enumeration<? extends java.util.zip.ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                if (!isInside(dir, new File(dir, entry.getName()))) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("DownloadThread", "e=" + e.toString());
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    Log.e("DownloadThread", "IOException ioe=" + e.toString());
                }
            }
        }
    }
}
