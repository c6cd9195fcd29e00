// Stand-in for an orientation helper: a WatchFaceRenderer made for a layout manager.
package m1;

import app.widget.watchface.WatchFaceRenderer;

import j2.v0_2;

public final class a_2 extends WatchFaceRenderer {
    public a_2(v0_2 layoutManager) {
        super(layoutManager);
    }
}
