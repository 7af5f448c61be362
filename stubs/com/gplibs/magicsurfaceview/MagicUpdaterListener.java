// Stand-in for the magic-surface renderer (a renderer is not rebuilt): start / stop of an animation.
package com.gplibs.magicsurfaceview;

public interface MagicUpdaterListener {
    void onStart();

    void onStop();
}
