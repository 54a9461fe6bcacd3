// Stand-in for fresco-helper's BitmapMemoryCacheParamsSupplier: the bitmap memory cache sizes for
// Fresco, from the app's memory class: a quarter of it, at most 32 MB (less on small heaps).
package com.facebook.fresco.helper.config;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_EVICTION_SIZE = 5 * ByteConstants.MB;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

    private final ActivityManager mActivityManager;

    public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        return new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, MAX_CACHE_EVICTION_SIZE,
                MAX_CACHE_EVICTION_ENTRIES, 1);
    }

    private int getMaxCacheSize() {
        int maxMemory = mActivityManager == null ? 64 * ByteConstants.MB
                : Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        }
        return Math.min(maxMemory / 4, 32 * ByteConstants.MB);
    }
}
