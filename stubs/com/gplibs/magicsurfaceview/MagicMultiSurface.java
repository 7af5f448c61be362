// Stand-in for the magic-surface renderer's surface cut into rows x cols pieces.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicMultiSurface extends MagicSurface {

    public MagicMultiSurface(View view, int rows, int cols) {
        super(view);
    }

    public MagicMultiSurface setUpdater(MagicUpdater updater) {
        setModelUpdater(updater);
        return this;
    }
}
