/*
 * Stand-in for the ad service's image cache library (not served by any registry): fetches an image
 * once into the app's files folder, where AdProvider serves it, and answers on the main thread
 * with the file's name.
 */
package com.system.common.cachelibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.system.common.cachelibrary.cache.UrlCacheKey;
import com.system.common.cachelibrary.engine.ImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheManager {
    private static ImageCacheManager instance;
    private final File dir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageCacheManager(Context context) {
        dir = context.getApplicationContext().getFilesDir();
    }

    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    public void load(final String url, final ImageLoadListener listener) {
        final UrlCacheKey key = new UrlCacheKey(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, key.fileName());
                try {
                    if (!file.exists()) {
                        File part = new File(dir, key.fileName() + ".part");
                        InputStream in = new URL(url).openStream();
                        OutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                        in.close();
                        part.renameTo(file);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(key, file.getName());
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
