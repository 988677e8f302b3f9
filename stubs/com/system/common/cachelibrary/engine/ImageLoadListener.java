/*
 * Stand-in for the ad service's image cache library (not served by any registry): the end of an
 * image load, with the cached file's name under the app's files folder.
 */
package com.system.common.cachelibrary.engine;

import com.system.common.cachelibrary.cache.base.CacheKey;

public interface ImageLoadListener {
    void onSuccess(CacheKey key, String localUrl);

    void onError(Exception e);
}
