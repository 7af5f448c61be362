// Stand-in for the magic-surface renderer's updater base: the renderer asks for frames until the
// updater says its animation is finished, and tells the listeners when it starts and stops.
package com.gplibs.magicsurfaceview;

import java.util.ArrayList;
import java.util.List;

public abstract class MagicUpdater {
    private final List<MagicUpdaterListener> listeners = new ArrayList<>();

    public void addListener(MagicUpdaterListener listener) {
        listeners.add(listener);
    }

    /** Advances the animation by one frame; false once it is finished. */
    protected abstract boolean nextFrame();

    void run() {
        for (MagicUpdaterListener l : listeners) {
            l.onStart();
        }
        while (nextFrame()) {
            // each frame would be drawn here; the stand-in draws nothing
        }
        for (MagicUpdaterListener l : listeners) {
            l.onStop();
        }
    }
}
