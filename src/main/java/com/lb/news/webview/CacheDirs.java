/*
 * Lazily creates two FileCache directories under a base path; once set, neither is replaced, so
 * later init calls with another base are ignored.
 */
package com.lb.news.webview;

public class CacheDirs {

    private static FileCache coreDir;
    private static FileCache zCacheDir;

    public static void init(String baseCacheDir) {
        if (coreDir == null) {
            // No separator is inserted, so base "/c/" gives "/c/core/".
            String dir = String.format("%s%s/", baseCacheDir, "core");
            coreDir = new FileCache(dir);
        }

        if (zCacheDir == null) {
            String dir = String.format("%s%s/", baseCacheDir, "zCache");
            zCacheDir = new FileCache(dir);
        }
    }


    public static FileCache getZCacheDir() {
        return zCacheDir;
    }

}
