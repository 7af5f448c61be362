// Stand-in for the magic-surface renderer's surface: the view to animate, its grid and its updater.
package com.gplibs.magicsurfaceview;

import android.view.View;

public class MagicSurface {
    final View view;
    MagicUpdater updater;
    int rows;
    int cols;
    boolean drawGrid;

    public MagicSurface(View view) {
        this.view = view;
    }

    public MagicSurface setGrid(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        return this;
    }

    public MagicSurface drawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        return this;
    }

    public MagicSurface setModelUpdater(MagicUpdater updater) {
        this.updater = updater;
        return this;
    }
}
