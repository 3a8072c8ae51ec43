// Stand-in for libVLC's Android helpers.
package org.videolan.libvlc.util;

import android.net.Uri;

import java.io.File;

public class AndroidUtil {
    public static Uri PathToUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
