/*
 * Picks the external cache folder when the device has one, else the internal cache, and stores its
 * path and an art subfolder path in static fields for other code.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;

import java.io.File;

public class AudioUtil {

    public static String CACHE_DIR;
    public static String ART_DIR;

    /** Sets the cache folder constants and makes the folders. */
    public static void prepareCacheFolder(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        CACHE_DIR = cache.getPath();
        ART_DIR = CACHE_DIR + "/art/";
        new File(ART_DIR).mkdirs();
    }
}
