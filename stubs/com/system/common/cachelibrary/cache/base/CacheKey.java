/*
 * Stand-in for the ad service's image cache library (not served by any registry): what a cached
 * file is found by.
 */
package com.system.common.cachelibrary.cache.base;

public interface CacheKey {
    /** The file name the cached copy is kept under. */
    String fileName();
}
