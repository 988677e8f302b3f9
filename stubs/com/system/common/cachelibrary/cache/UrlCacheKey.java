/*
 * Stand-in for the ad service's image cache library (not served by any registry): a cached file
 * found by the URL it came from.
 */
package com.system.common.cachelibrary.cache;

import com.system.common.cachelibrary.cache.base.CacheKey;

public class UrlCacheKey implements CacheKey {
    private final String url;

    public UrlCacheKey(String url) {
        this.url = url;
    }

    @Override
    public String fileName() {
        return "img_" + Integer.toHexString(url.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UrlCacheKey && ((UrlCacheKey) other).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }
}
