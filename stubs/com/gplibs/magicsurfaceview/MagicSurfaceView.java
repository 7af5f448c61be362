// Stand-in for the magic-surface renderer's view (a renderer is not rebuilt): render() runs the
// surface's updater frame by frame until it finishes, reporting start and stop, and draws nothing.
package com.gplibs.magicsurfaceview;

import android.content.Context;
import android.view.View;

public class MagicSurfaceView extends View {

    public MagicSurfaceView(Context context) {
        super(context);
    }

    /**
     * All frames run inside render() before it returns, while the library renders over time on its
     * GL thread.
     */
    public void render(MagicSurface surface) {
        if (surface.updater != null) {
            surface.updater.run();
        }
    }

    public void release() {
    }
}
