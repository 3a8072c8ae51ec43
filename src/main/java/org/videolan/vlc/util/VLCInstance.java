package org.videolan.vlc.util;

import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.VLCApplication;

public class VLCInstance {

    private static LibVLC libVLC;

    /** The app's one LibVLC, created on first use. */
    public static synchronized LibVLC get() {
        if (libVLC == null)
            libVLC = new LibVLC(VLCApplication.getAppContext());
        return libVLC;
    }
}
