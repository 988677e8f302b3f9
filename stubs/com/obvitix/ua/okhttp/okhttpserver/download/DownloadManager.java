/*
 * Stand-in for the repackaged okhttpserver library (not served by any registry): downloads keyed
 * by URL, each on its own thread with OkHttp 3. A paused or failed download goes on from the bytes
 * already on disk when it is added again.
 */
package com.obvitix.ua.okhttp.okhttpserver.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    public interface Listener {
        void onProgress(DownloadInfo info);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private final Map<String, Thread> threads = new HashMap<>();
    private int nextId = 1;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        return tasks.get(url);
    }

    public synchronized void addTask(final String url, String folder, String fileName, final Listener listener) {
        DownloadInfo known = tasks.get(url);
        if (known != null && (known.state == DownloadInfo.DOWNLOADING || known.state == DownloadInfo.WAITING)) {
            return;
        }
        final DownloadInfo info = known != null ? known : new DownloadInfo(nextId++, url, folder, fileName);
        info.state = DownloadInfo.WAITING;
        tasks.put(url, info);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(info, listener);
            }
        }, "download-" + info.getId());
        threads.put(url, thread);
        thread.start();
    }

    public synchronized void pauseTask(String url) {
        DownloadInfo info = tasks.get(url);
        if (info != null && info.state != DownloadInfo.FINISH) {
            info.state = DownloadInfo.PAUSE;
        }
    }

    public synchronized void removeTask(String url) {
        DownloadInfo info = tasks.remove(url);
        if (info != null) {
            info.state = DownloadInfo.NONE;
        }
        threads.remove(url);
    }

    private void fetch(DownloadInfo info, Listener listener) {
        File target = new File(info.getTargetPath());
        target.getParentFile().mkdirs();
        long have = target.exists() ? target.length() : 0;
        Request request = new Request.Builder().url(info.getUrl()).header("Range", "bytes=" + have + "-").build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            boolean resumed = response.code() == 206;
            if (!resumed) {
                have = 0;
            }
            info.downloadLength = have;
            info.totalLength = have + response.body().contentLength();
            info.state = DownloadInfo.DOWNLOADING;
            listener.onProgress(info);
            long started = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target, resumed)) {
                byte[] buffer = new byte[16384];
                int n;
                long reported = 0;
                while ((n = in.read(buffer)) > 0) {
                    if (info.state != DownloadInfo.DOWNLOADING) {
                        listener.onProgress(info);
                        return;
                    }
                    out.write(buffer, 0, n);
                    info.downloadLength += n;
                    info.networkSpeed = (info.downloadLength - have) * 1000 / Math.max(1, System.currentTimeMillis() - started);
                    if (info.downloadLength - reported >= 65536) {
                        reported = info.downloadLength;
                        listener.onProgress(info);
                    }
                }
            }
            info.state = DownloadInfo.FINISH;
        } catch (Exception e) {
            info.state = DownloadInfo.ERROR;
        }
        listener.onProgress(info);
    }
}
