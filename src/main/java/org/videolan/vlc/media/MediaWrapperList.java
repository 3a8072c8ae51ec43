/*
 * Holds media items in insertion order and hands them out by index.
 */
package org.videolan.vlc.media;

import java.util.ArrayList;
import java.util.List;

public class MediaWrapperList {

    private final List<MediaWrapper> list = new ArrayList<>();

    public void add(MediaWrapper media) {
        list.add(media);
    }

    public int size() {
        return list.size();
    }

    /** Null outside the list. */
    public MediaWrapper getMedia(int position) {
        // With three items, positions 0 to 2 return an item, and -1 or 3 return null, which getMRL
        // passes on as a null location.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public String getMRL(int position) {
        MediaWrapper media = getMedia(position);
        return media != null ? media.getLocation() : null;
    }
}
