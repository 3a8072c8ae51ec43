// Stand-in for libVLC's video output: attachViews plays a screen's side; mouse events sent are kept.
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class IVLCVout {
    private boolean viewsAttached;
    private final List<int[]> mouseEvents = new ArrayList<>();

    public void attachViews() {
        viewsAttached = true;
    }

    public boolean areViewsAttached() {
        return viewsAttached;
    }

    public void sendMouseEvent(int x, int y, int button, int action) {
        mouseEvents.add(new int[]{x, y, button, action});
    }

    public List<int[]> getMouseEvents() {
        return mouseEvents;
    }
}
