// Stand-in for libVLC, the native player library that cannot load on a JVM: an instance to create players and media on.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }
}
