// Stand-in for the magic-surface renderer's surface: the view to animate and its updater; the grid
// settings only shape what a real renderer would draw.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicSurface {
    MagicUpdater updater;

    public MagicSurface(View view) {
    }

    public MagicSurface setGrid(int rows, int cols) {
        return this;
    }

    public MagicSurface drawGrid(boolean drawGrid) {
        return this;
    }

    public MagicSurface setModelUpdater(MagicUpdater updater) {
        this.updater = updater;
        return this;
    }
}
