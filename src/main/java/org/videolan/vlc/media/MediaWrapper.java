package org.videolan.vlc.media;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Media;

/**
 * One media item: where it is, whether it is video or audio, its play flags and its slaves.
 */
public class MediaWrapper {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    public static final int MEDIA_VIDEO = 0x01;
    public static final int MEDIA_FORCE_AUDIO = 0x08;

    private final Uri uri;
    private final int type;
    private int flags;
    private List<Media.Slave> slaves;

    public MediaWrapper(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public String getLocation() {
        return uri.toString();
    }

    public int getType() {
        return type;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    /** Null while the item has none. */
    public List<Media.Slave> getSlaves() {
        return slaves;
    }

    public void addSlave(Media.Slave slave) {
        if (slaves == null)
            slaves = new ArrayList<>();
        slaves.add(slave);
    }
}
