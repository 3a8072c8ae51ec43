// Stand-in for libVLC's media: it keeps its Uri and options and decodes nothing.
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
            public static final int Audio = 1;
        }

        public final int type;
        public final String uri;

        public Slave(int type, String uri) {
            this.type = type;
            this.uri = uri;
        }
    }

    private final Uri uri;
    private final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * Empty here, so the slave is dropped, while libVLC attaches it to the media.
     */
    public void addSlave(Slave slave) {
    }

    public void release() {
    }
}
