/*
 * Lazily creates one shared LRU map from string keys to bitmaps, bounded by bytes.
 */
package org.videolan.vlc.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's one memory cache of bitmaps, sized to a fifth of the heap.
 */
public class BitmapCache {

    private static BitmapCache instance;

    /**
     * Since sizeOf counts bytes, the bound is in bytes: a 256 MiB heap limit gives about 51 MiB,
     * and adding past it evicts the least recently used bitmaps.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 5)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public static synchronized BitmapCache getInstance() {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return cache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
